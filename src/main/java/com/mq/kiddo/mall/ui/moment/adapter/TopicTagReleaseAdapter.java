/*
 * Binds topic strings into item_tag_topic rows through BaseQuickAdapter's convert hook, unlike the
 * FlowLayout tag adapter. Full names are shown with no truncation, and the delete icon is always
 * visible. Taps on the title or the icon are forwarded to optional listeners. A long press records
 * the row's layout position and calls notifyDataSetChanged; refresh() resets that record to -1.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TopicTagReleaseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final Context mContext;
    /**
     * Holds the layout position of the last long-pressed row, or -1 when none is recorded.
     */
    int longClickedPosition;
    private OnTopicNameClickListener onTopicNameClickListener;
    private OnTopicNameDeleteClickListener onTopicNameDeleteClickListener;

    public final OnTopicNameClickListener getOnTopicNameClickListener() {
        return this.onTopicNameClickListener;
    }

    public final void setOnTopicNameClickListener(OnTopicNameClickListener onTopicNameClickListener) {
        this.onTopicNameClickListener = onTopicNameClickListener;
    }

    public final OnTopicNameDeleteClickListener getOnTopicNameDeleteClickListener() {
        return this.onTopicNameDeleteClickListener;
    }

    public final void setOnTopicNameDeleteClickListener(OnTopicNameDeleteClickListener onTopicNameDeleteClickListener) {
        this.onTopicNameDeleteClickListener = onTopicNameDeleteClickListener;
    }

    public interface OnTopicNameClickListener {
        void onTopicNameClick(String topicName);
    }

    public interface OnTopicNameDeleteClickListener {
        void onTopicNameDeleteClick(String topicName);
    }

    public TopicTagReleaseAdapter(Context context, List<String> datas) {
        super(R.layout.item_tag_topic, datas);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(datas, "datas");
        this.mContext = context;
        this.longClickedPosition = -1;
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // helper is treated as nullable, but checkNotNull throws when it or its itemView is null,
        // so binding cannot continue without a row.
        View itemView = helper != null ? helper.itemView : null;
        Intrinsics.checkNotNull(itemView);
        itemView.findViewById(R.id.iv_x).setVisibility(View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.tv_topic_title)).setText(item);
        // The listener field is read at click time, and a null listener means the tap is ignored.
        itemView.findViewById(R.id.tv_topic_title).setOnClickListener(v -> {
            OnTopicNameClickListener listener = this.onTopicNameClickListener;
            if (listener != null) {
                listener.onTopicNameClick(item);
            }
        });
        itemView.findViewById(R.id.iv_x).setOnClickListener(v -> {
            OnTopicNameDeleteClickListener listener = this.onTopicNameDeleteClickListener;
            if (listener != null) {
                listener.onTopicNameDeleteClick(item);
            }
        });
        itemView.findViewById(R.id.tv_topic_title).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The position is read from the holder when the press happens, so it reflects
                // where the row sits at that moment, not where it was when bound.
                if (helper.getLayoutPosition() == TopicTagReleaseAdapter.this.longClickedPosition) {
                    return false;
                }
                // Repeating a long press on the recorded row returns false without notifying. A
                // press on any other row stores that row's position and rebinds every row.
                TopicTagReleaseAdapter.this.longClickedPosition = helper.getLayoutPosition();
                TopicTagReleaseAdapter.this.notifyDataSetChanged();
                return true;
            }
        });
    }

    /**
     * Clears the record and rebinds all rows, so a long press on any row is handled again.
     */
    public final void refresh() {
        this.longClickedPosition = -1;
        notifyDataSetChanged();
    }
}
