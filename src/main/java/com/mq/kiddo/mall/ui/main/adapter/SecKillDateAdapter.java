/*
 * Shows seckill time slots as a list. Each slot has its start time, formatted by
 * DateUtils.formatHm, as the title and its label below. The adapter alone tracks the selected
 * slot. A tap moves selectedPosition, redraws only the old and new rows and passes the slot's
 * start and end times to the listener. Unselected slots are coloured by whether the current time
 * falls between their start and end.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.bean.SecKillBean;
import com.mq.kiddo.mall.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of seckill time slots. The selected slot has white text on a red background; position 0 is
 * selected until the first click.
 */
public final class SecKillDateAdapter extends RecyclerView.Adapter<SecKillDateAdapter.SecKillDateHolder> {
    private final Context context;
    /**
     * Marks whether the slots run in a horizontal row; only that row shows dividers. The
     * one-argument constructor sets it to true.
     */
    private final boolean isHor;
    private List<SecKillBean> dataList = new ArrayList<>();
    private SecKillDateClickListener onSecKillDateClickListener;
    /**
     * Index of the highlighted slot. It starts at 0 and is not checked against the list size, so
     * with an empty list it highlights nothing.
     */
    private int selectedPosition;

    public interface SecKillDateClickListener {
        void onDateClick(int position, long startTime, long endTime);
    }

    public final class SecKillDateHolder extends RecyclerView.ViewHolder {
        final View mBaseLayout;
        final TextView mTvTitle;
        final TextView mTvContent;
        final View mViewDivider;

        public SecKillDateHolder(View view) {
            super(view);
            this.mBaseLayout = view.findViewById(R.id.base_layout);
            this.mTvTitle = view.findViewById(R.id.tv_sec_kill_date_title);
            this.mTvContent = view.findViewById(R.id.tv_sec_kill_date_content);
            this.mViewDivider = view.findViewById(R.id.view_sec_kill_date_divider);
        }
    }

    public SecKillDateAdapter(Context context) {
        this(context, true);
    }

    public SecKillDateAdapter(Context context, boolean isHor) {
        this.context = context;
        this.isHor = isHor;
    }

    /**
     * Returns the adapter's own list, so edits to it change what gets bound without any notify
     * call.
     */
    public final List<SecKillBean> getDataList() {
        return this.dataList;
    }

    /**
     * The list is copied and the selection goes back to the first slot.
     */
    public final void setDataList(List<SecKillBean> list) {
        // Copying means later changes to the caller's list do not reach the adapter until
        // setDataList is called again.
        this.dataList = new ArrayList<>(list);
        this.selectedPosition = 0;
        notifyDataSetChanged();
    }

    public final void setOnSecKillDateClickListener(SecKillDateClickListener listener) {
        this.onSecKillDateClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public SecKillDateHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sec_kill_date, viewGroup, false);
        return new SecKillDateHolder(view);
    }

    @Override
    public void onBindViewHolder(SecKillDateHolder holder, int position) {
        SecKillBean bean = this.dataList.get(position);
        holder.mTvTitle.setText(DateUtils.formatHm(bean.getStartTime()));
        holder.mTvContent.setText(bean.getLabel());
        if (position == this.selectedPosition) {
            holder.mTvContent.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            holder.mTvContent.setBackgroundResource(R.drawable.bg_group_on_dynamic_red);
        } else {
            // Uses text_31 for a slot whose times surround the current time and text_88 for the
            // others. The background is reset because a recycled holder may still carry the red
            // selection background.
            boolean running = DateUtils.isBetweenTime(bean.getStartTime(), bean.getEndTime());
            holder.mTvContent.setTextColor(ContextCompat.getColor(this.context, running ? R.color.text_31 : R.color.text_88));
            holder.mTvContent.setBackgroundResource(R.drawable.shape_transparent);
        }
        // Dividers only in the horizontal row, and not after the last slot.
        holder.mViewDivider.setVisibility(this.isHor && position < this.dataList.size() - 1 ? View.VISIBLE : View.GONE);
        holder.mBaseLayout.setOnClickListener(view -> {
            // The position is read at click time, not captured at bind, because the row may have
            // moved since binding. NO_POSITION means the row no longer has a valid adapter
            // position.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) return;
            int old = this.selectedPosition;
            this.selectedPosition = clicked;
            // Only the old and new rows are rebound, so the highlight moves without redrawing the
            // whole list. Tapping the selected slot again names the same row twice.
            notifyItemChanged(old);
            notifyItemChanged(clicked);
            if (this.onSecKillDateClickListener != null) {
                SecKillBean item = this.dataList.get(clicked);
                this.onSecKillDateClickListener.onDateClick(clicked, item.getStartTime(), item.getEndTime());
            }
        });
    }
}
