/*
 * Shows group-buy dates as tabs in a RecyclerView. setDataList copies the GroupOnBean items and an
 * initial index. Each bind then picks a tab background by position, a highlight, and labels built
 * from the bean's start and end times. The initial index is highlighted only while isFirstPosition
 * is true. The first click clears it, restyles the clicked tab directly, and rebinds every other
 * tab in the plain style before telling the GroupOnDateClickListener.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean;
import com.mq.kiddo.mall.utils.DateUtils;
import com.mq.kiddo.mall.utils.Util;

import java.util.ArrayList;
import java.util.List;

public final class DistGroupOnDateAdapter extends RecyclerView.Adapter<DistGroupOnDateAdapter.GroupOnDateHolder> {
    private final Context context;
    private final boolean isHor;
    private int mInitPos;
    private float width;
    private ArrayList<GroupOnBean> mutableList;
    private GroupOnDateClickListener onGroupOnDateClickListener;
    /**
     * Starts true so that mInitPos is highlighted; any click, or setFirstPosition, sets it false.
     */
    private boolean isFirstPosition;

    public DistGroupOnDateAdapter(Context context, boolean isHor, float width) {
        this.context = context;
        this.isHor = isHor;
        this.width = width;
        this.isFirstPosition = true;
    }

    public final void setFirstPosition(boolean firstPosition) {
        isFirstPosition = firstPosition;
    }


    public final Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        // mutableList is created only by setDataList, so setDataList must run before the
        // RecyclerView asks for the count.
        return this.mutableList.size();
    }

    public final int getMInitPos() {
        return this.mInitPos;
    }

    public final GroupOnDateClickListener getOnGroupOnDateClickListener() {
        return this.onGroupOnDateClickListener;
    }

    public final float getWidth() {
        return this.width;
    }

    public final boolean isFirstPosition() {
        return this.isFirstPosition;
    }

    public final boolean isHor() {
        return this.isHor;
    }

    @Override
    public void onBindViewHolder(GroupOnDateHolder holder, int position) {
        // A single tab uses the background rounded on both sides. Otherwise the first and last
        // tabs take the left and right end shapes, and the rest take the middle one.
        if (mutableList.size() == 1) {
            holder.getMView().setBackgroundResource(R.drawable.bg_super_team_top);
        } else {
            if (position == 0) {
                holder.getMView().setBackgroundResource(R.drawable.bg_super_team_top_left);
            } else if (position == mutableList.size() - 1) {
                holder.getMView().setBackgroundResource(R.drawable.bg_super_team_top_right);
            } else {
                holder.getMView().setBackgroundResource(R.drawable.bg_super_team_top_mid);
            }
        }


        // Hidden on every bind because a recycled holder may still show it from an upcoming-group
        // tab; only the out-of-period branch below shows it again.
        holder.getMTvStart().setVisibility(View.GONE);
        // A width given as 0 is replaced once, by 120dp converted to pixels, and that value is
        // kept for later binds.
        if (width == 0f) {
            width = Util.dp2px(this.context, 120f);
        }

        // The else branch resets both colours and the content background too, so a recycled row
        // never keeps another tab's highlight.
        if (position == mInitPos && isFirstPosition) { //选中那个
            holder.getMTvTitle().setTextColor(Color.parseColor("#262626"));
            holder.getMTvContent().setTextColor(ContextCompat.getColor(this.context, R.color.color_fa6400));
            holder.getMTvContent().setBackgroundResource(R.drawable.btn_super_team_select);
        } else {
            holder.getMTvTitle().setTextColor(Color.parseColor("#8A8A8D"));
            holder.getMTvContent().setTextColor(Color.parseColor("#858589"));
            holder.getMTvContent().setBackgroundResource(0);
        }

        // 判断时间 在团购开始和结束时间内
        if (DateUtils.isBetweenTime(mutableList.get(position).getStartTime(), mutableList.get(position).getEndTime()).booleanValue()) {
            // Within the period, the title is the name cut to its first 10 characters, and the
            // content label depends on whether the period started today.
            holder.getMTvTitle().setText(mutableList.get(position).getName().length() > 10 ? mutableList.get(position).getName().substring(0, 10) : mutableList.get(position).getName());
            if (DateUtils.isToDay(mutableList.get(position).getStartTime()).booleanValue()) {
                holder.getMTvContent().setText("正在抢购");

            } else {
                holder.getMTvContent().setText("即将结束");

            }
        } else {
            // Outside the period, the tab shows the start date as month and day, the start time
            // followed by 开团, and the 下期预告 label.
            holder.getMTvStart().setVisibility(View.VISIBLE);
            holder.getMTvTitle().setText(DateUtils.formatMD(mutableList.get(position).getStartTime()));
            holder.getMTvStart().setText(DateUtils.formatHm(mutableList.get(position).getStartTime()) + "开团");
            holder.getMTvContent().setText("下期预告");
        }
        // The listener captures this bind's position, so a click reports the index the tab had
        // when it was last bound.
        holder.getMBaseLayout().setOnClickListener(view -> {
            // Clearing the flag stops mInitPos from being highlighted when the other tabs are
            // rebound below.
            isFirstPosition = false;
            // The clicked tab is styled on its own views rather than rebound, since the loop below
            // skips its index.
            holder.getMTvTitle().setTextColor(Color.parseColor("#262626"));
            holder.getMTvContent().setTextColor(ContextCompat.getColor(context, R.color.color_fa6400));
            holder.getMTvContent().setBackgroundResource(R.drawable.btn_super_team_select);
            // 刷新其余日期为未选中样式
            for (int index = 0; index < this.mutableList.size(); index++) {
                if (index != position) {
                    this.notifyItemChanged(index);
                }
            }
            if (this.onGroupOnDateClickListener != null) {
                this.onGroupOnDateClickListener.onDateClick(position, this.mutableList.get(position).getStartTime(), this.mutableList.get(position).getEndTime());
            }

        });
    }

    @Override
    public GroupOnDateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dist_group_on_date, parent, false);
        return new GroupOnDateHolder(view);
    }

    /**
     * Copies the items into a fresh list, so later changes to the caller's list are not seen until
     * the next call. pos is the tab highlighted while isFirstPosition stays true.
     */
    public final void setDataList(List<GroupOnBean> list, int pos) {
        ArrayList<GroupOnBean> list1 = new ArrayList<>();
        this.mutableList = list1;
        this.mutableList.clear();
        this.mutableList.addAll(list);
        this.mInitPos = pos;
        this.notifyDataSetChanged();
    }

    public final void setMInitPos(int mInitPos) {
        this.mInitPos = mInitPos;
    }

    public final void setOnGroupOnDateClickListener(GroupOnDateClickListener listener) {
        this.onGroupOnDateClickListener = listener;
    }

    public final void setWidth(float width) {
        this.width = width;
    }

    /**
     * Caches one tab's views, each looked up once by id when the holder is created. The setters
     * replace a cached reference without touching the layout.
     */
    public final class GroupOnDateHolder extends RecyclerView.ViewHolder {
        private LinearLayout mBaseLayout;
        private LinearLayout mLayoutBase;
        private TextView mTvContent;
        private TextView mTvStart;
        private TextView mTvTitle;
        private View mView;

        public GroupOnDateHolder(View view) {
            super(view);
            this.mBaseLayout = view.findViewById(R.id.base_layout);
            this.mTvTitle = view.findViewById(R.id.tv_sec_kill_date_title);
            this.mTvContent = view.findViewById(R.id.tv_sec_kill_date_content);
            this.mLayoutBase = view.findViewById(R.id.layout_dist_date);
            this.mTvStart = view.findViewById(R.id.tv_start_group);
            this.mView = view.findViewById(R.id.view_back);
        }

        public final LinearLayout getMBaseLayout() {
            return this.mBaseLayout;
        }

        public final LinearLayout getMLayoutBase() {
            return this.mLayoutBase;
        }

        public final TextView getMTvContent() {
            return this.mTvContent;
        }

        public final TextView getMTvStart() {
            return this.mTvStart;
        }

        public final TextView getMTvTitle() {
            return this.mTvTitle;
        }

        public final View getMView() {
            return this.mView;
        }

        public final void setMBaseLayout(LinearLayout linearLayout) {
            this.mBaseLayout = linearLayout;
        }

        public final void setMLayoutBase(LinearLayout linearLayout) {
            this.mLayoutBase = linearLayout;
        }

        public final void setMTvContent(TextView textView) {
            this.mTvContent = textView;
        }

        public final void setMTvStart(TextView textView) {
            this.mTvStart = textView;
        }

        public final void setMTvTitle(TextView textView) {
            this.mTvTitle = textView;
        }

        public final void setMView(View view) {
            this.mView = view;
        }
    }

    /**
     * Receives the clicked tab's index together with that bean's start and end times.
     */
    public interface GroupOnDateClickListener {
        void onDateClick(int position, long startTime, long endTime);
    }

}
