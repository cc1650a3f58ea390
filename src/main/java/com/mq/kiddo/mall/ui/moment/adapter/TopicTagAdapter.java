/*
 * Renders each topic string as a removable tag inside a FlowLayout and forwards taps on the title
 * or on the delete icon to optional listeners. Names longer than eight characters are cut short on
 * screen, but listeners always receive the full string. A long press stores the item's position in
 * longClickedPosition and calls notifyDataChanged; refresh() puts the field back to -1 and calls
 * it again. Selection callbacks from the base adapter go to an empty handler.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.widget.tag.FlowLayout;
import com.mq.kiddo.mall.widget.tag.TagAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TopicTagAdapter extends TagAdapter<String> {
    private final Context mContext;
    private OnTopicNameClickListener onTopicNameClickListener;
    private OnTopicNameDeleteClickListener onTopicNameDeleteClickListener;
    /**
     * Holds the position of the last long-pressed tag, or -1 when none is recorded. It is set only
     * by a long press and cleared only by refresh().
     */
    int longClickedPosition;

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

    /**
     * The context is stored, but getView inflates with the parent's context instead.
     */
    public TopicTagAdapter(Context context, List<String> datas) {
        super(datas);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(datas, "datas");
        this.mContext = context;
        this.longClickedPosition = -1;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(FlowLayout parent, int position, String keyword) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(keyword, "keyword");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_topic, parent, false);
        // Names of eight characters or fewer are shown unchanged. A ten-character name such as
        // "abcdefghij" is shown as "abcdefgh...".
        if (TextUtils.isEmpty(keyword) || keyword.length() <= 8) {
            ((TextView) view.findViewById(R.id.tv_topic_title)).setText(keyword);
        } else {
            TextView textView = view.findViewById(R.id.tv_topic_title);
            StringBuilder sb = new StringBuilder();
            String substring = keyword.substring(0, 8);
            sb.append(substring);
            sb.append("...");
            textView.setText(sb.toString());
        }
        // The delete icon is made visible on every tag this adapter builds.
        view.findViewById(R.id.iv_x).setVisibility(View.VISIBLE);
        // The listener field is read when the click happens, not when the view is built, so a
        // listener set later still takes effect. While it is null, the tap is ignored.
        view.findViewById(R.id.tv_topic_title).setOnClickListener(v -> {
            OnTopicNameClickListener listener = this.onTopicNameClickListener;
            if (listener != null) {
                listener.onTopicNameClick(keyword);
            }
        });
        view.findViewById(R.id.iv_x).setOnClickListener(v -> {
            OnTopicNameDeleteClickListener listener = this.onTopicNameDeleteClickListener;
            if (listener != null) {
                listener.onTopicNameDeleteClick(keyword);
            }
        });
        view.findViewById(R.id.tv_topic_title).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A second long press on the already recorded position returns false, so the event
                // is not consumed and no notify runs. Example: a long press on position 2 stores 2
                // and notifies; a repeat on 2 changes nothing.
                if (position == TopicTagAdapter.this.longClickedPosition) {
                    return false;
                }
                TopicTagAdapter.this.longClickedPosition = position;
                TopicTagAdapter.this.notifyDataChanged();
                return true;
            }
        });
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return view;
    }

    // Selection changes need no handling here.
    private final void onItemClicked(int position, View view) {
    }

    /**
     * Both selection callbacks route to the same empty onItemClicked, so selecting or unselecting
     * a tag has no effect here.
     */
    @Override
    public void onSelected(int position, View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        onItemClicked(position, view);
    }

    @Override
    public void unSelected(int position, View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        onItemClicked(position, view);
    }

    /**
     * Clears the long-press record and rebuilds the tags, so the next long press on any position
     * is handled again.
     */
    public final void refresh() {
        this.longClickedPosition = -1;
        notifyDataChanged();
    }
}
