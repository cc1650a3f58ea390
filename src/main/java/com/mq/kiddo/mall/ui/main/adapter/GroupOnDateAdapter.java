/*
 * Shows date slots from a list of GroupOnBean, each in a fixed-size cell with the start date as
 * its title and a status line below. The selected style (white text on a red background) goes to
 * position 0 while isFirstPosition is true. After a click it goes to the clicked cell, which is
 * styled directly in its holder while every other cell is rebound to the plain style. A click also
 * reports the slot's position, start time and end time to GroupOnDateClickListener. isHor only
 * decides which dividers are shown.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.bean.GroupOnBean;
import com.mq.kiddo.mall.utils.DateUtils;
import com.mq.kiddo.mall.utils.Util;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GroupOnDateAdapter extends RecyclerView.Adapter<GroupOnDateAdapter.GroupOnDateHolder> {
    private final Context context;
    private final boolean isHor;
    /**
     * This list starts null and only setDataList fills it, so setDataList must run before the
     * RecyclerView asks for the item count or binds a cell.
     */
    private ArrayList<GroupOnBean> mutableList;
    private GroupOnDateClickListener onGroupOnDateClickListener;
    /**
     * This stays true until the first click, and while it is true position 0 gets the selected
     * style on every bind.
     */
    private boolean isFirstPosition;
    /**
     * This is the cell width in pixels; 0 means unset, and the first bind replaces it with 120dp.
     */
    private float width;

    public final class GroupOnDateHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mBaseLayout;
        private TextView mTvContent;
        private TextView mTvTitle;
        private View mViewDivider;

        public GroupOnDateHolder(View view) {
            super(view);
            this.mBaseLayout = (RelativeLayout) view.findViewById(R.id.base_layout);
            this.mTvTitle = (TextView) view.findViewById(R.id.tv_sec_kill_date_title);
            this.mTvContent = (TextView) view.findViewById(R.id.tv_sec_kill_date_content);
            this.mViewDivider = view.findViewById(R.id.view_sec_kill_date_divider);
        }

        public final RelativeLayout getMBaseLayout() {
            return this.mBaseLayout;
        }

        public final TextView getMTvContent() {
            return this.mTvContent;
        }

        public final TextView getMTvTitle() {
            return this.mTvTitle;
        }

        public final View getMViewDivider() {
            return this.mViewDivider;
        }

        public final void setMBaseLayout(RelativeLayout relativeLayout) {
            this.mBaseLayout = relativeLayout;
        }

        public final void setMTvContent(TextView textView) {
            this.mTvContent = textView;
        }

        public final void setMTvTitle(TextView textView) {
            this.mTvTitle = textView;
        }

        public final void setMViewDivider(View view) {
            this.mViewDivider = view;
        }
    }

    public interface GroupOnDateClickListener {
        void onDateClick(int position, long startTime, long endTime);
    }

    public GroupOnDateAdapter(Context context, boolean isHor, float width) {
        this.context = context;
        this.isHor = isHor;
        this.width = width;
        this.isFirstPosition = true;
    }

    // Default-argument constructor: bit 2 defaults isHor to true, bit 4 defaults width to 0
    public GroupOnDateAdapter(Context context, boolean isHor, float width, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? true : isHor, (mask & 4) != 0 ? 0.0f : width);
    }

    private static void onDateItemClick(GroupOnDateAdapter groupOnDateAdapter, GroupOnDateHolder groupOnDateHolder, int position, View view) {
        // Clearing the flag first means the rebinds triggered below draw position 0 plain, unless
        // position 0 is the cell that was clicked.
        groupOnDateAdapter.isFirstPosition = false;
        // The clicked cell is styled here rather than through a rebind. onBindViewHolder keeps no
        // record of the clicked position, so leaving this cell out of the refresh loop is what
        // keeps it highlighted.
        groupOnDateHolder.getMTvContent().setTextColor(ContextCompat.getColor(groupOnDateAdapter.context, R.color.white));
        groupOnDateHolder.getMTvContent().setBackgroundResource(R.drawable.bg_group_on_dynamic_red);
        // Refresh every other date so it drops the selected style
        for (int index = 0; index < groupOnDateAdapter.mutableList.size(); index++) {
            if (index != position) {
                groupOnDateAdapter.notifyItemChanged(index);
            }
        }
        GroupOnDateClickListener groupOnDateClickListener = groupOnDateAdapter.onGroupOnDateClickListener;
        if (groupOnDateClickListener != null) {
            // The times come from the bean at the position captured when this cell was last bound.
            long startTime = groupOnDateAdapter.mutableList.get(position).getStartTime();
            groupOnDateClickListener.onDateClick(position, startTime, groupOnDateAdapter.mutableList.get(position).getEndTime());
        }
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public int getItemCount() {
        return this.mutableList.size();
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
    public void onBindViewHolder(final GroupOnDateHolder groupOnDateHolder, final int position) {
        // The default is resolved lazily, so a width of 0 from the constructor becomes 120dp and
        // later binds reuse the stored value.
        if (this.width == 0.0f) {
            this.width = Util.dp2px(this.context, 120.0f);
        }
        // Every cell gets this width and a fixed height of 62dp, which replaces any layout params
        // from the inflated layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) this.width, Util.dp2px(this.context, 62.0f));
        groupOnDateHolder.getMBaseLayout().setLayoutParams(layoutParams);
        if (position == 0 && this.isFirstPosition) {
            groupOnDateHolder.getMTvContent().setTextColor(ContextCompat.getColor(this.context, R.color.white));
            groupOnDateHolder.getMTvContent().setBackgroundResource(R.drawable.bg_group_on_dynamic_red);
        } else {
            // An unselected cell uses text_31 while the current time falls between the slot's
            // start and end, and text_88 otherwise. The transparent background removes a red
            // background left on a recycled view.
            long startTime = this.mutableList.get(position).getStartTime();
            Boolean isBetweenTime = DateUtils.isBetweenTime(startTime, this.mutableList.get(position).getEndTime());
            if (isBetweenTime.booleanValue()) {
                groupOnDateHolder.getMTvContent().setTextColor(ContextCompat.getColor(this.context, R.color.text_31));
            } else {
                groupOnDateHolder.getMTvContent().setTextColor(ContextCompat.getColor(this.context, R.color.text_88));
            }
            groupOnDateHolder.getMTvContent().setBackgroundResource(R.drawable.shape_transparent);
        }
        // Whatever the selection, the title is always formatMD of the start time. The content is a
        // fixed label while the slot is in progress, and otherwise formatHm of the start time
        // followed by a fixed suffix.
        long startTime2 = this.mutableList.get(position).getStartTime();
        Boolean isBetweenTime2 = DateUtils.isBetweenTime(startTime2, this.mutableList.get(position).getEndTime());
        if (isBetweenTime2.booleanValue()) {
            groupOnDateHolder.getMTvTitle().setText(DateUtils.formatMD(this.mutableList.get(position).getStartTime()));
            groupOnDateHolder.getMTvContent().setText("正在开团");
        } else {
            groupOnDateHolder.getMTvTitle().setText(DateUtils.formatMD(this.mutableList.get(position).getStartTime()));
            groupOnDateHolder.getMTvContent().setText(DateUtils.formatHm(this.mutableList.get(position).getStartTime()) + "开团");
        }
        // Dividers appear only in horizontal mode. For example, with 3 dates the third cell's
        // divider is GONE, while with 2 dates both dividers are shown; vertical mode hides all of
        // them.
        if (this.isHor) {
            if (position == this.mutableList.size() - 1) {
                // The last divider is hidden only when there are more than two dates
                if (this.mutableList.size() > 2) {
                    groupOnDateHolder.getMViewDivider().setVisibility(View.GONE);
                } else {
                    groupOnDateHolder.getMViewDivider().setVisibility(View.VISIBLE);
                }
            } else {
                groupOnDateHolder.getMViewDivider().setVisibility(View.VISIBLE);
            }
        } else {
            groupOnDateHolder.getMViewDivider().setVisibility(View.GONE);
        }
        // The lambda captures the position of this bind, so a click reports the position as of the
        // cell's most recent bind.
        groupOnDateHolder.getMBaseLayout().setOnClickListener(view -> onDateItemClick(this, groupOnDateHolder, position, view));
    }

    @Override
    public GroupOnDateHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_group_on_date, viewGroup, false);
        return new GroupOnDateHolder(inflate);
    }

    public final void setDataList(List<GroupOnBean> list) {
        // A new list is built on each call, so later changes to the caller's list do not reach the
        // adapter; notifyDataSetChanged then rebinds every cell.
        this.mutableList = new ArrayList<>();
        this.mutableList.clear();
        this.mutableList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Setting this back to true restores the highlight on position 0 the next time cells are
     * rebound.
     */
    public final void setFirstPosition(boolean isFirstPosition) {
        this.isFirstPosition = isFirstPosition;
    }

    public final void setOnGroupOnDateClickListener(GroupOnDateClickListener groupOnDateClickListener) {
        this.onGroupOnDateClickListener = groupOnDateClickListener;
    }

    public final void setWidth(float width) {
        this.width = width;
    }
}
