/*
 * Builds the hot-topic tags of a FlowLayout from TopicHotListBean entries. Each tag is inflated
 * from item_tag_hot_moment and shows a coloured "# " prefix followed by the topic name. Tapping a
 * tag passes its bean to an optional OnSearchKeywordClickListener, and refresh only calls
 * notifyDataChanged on the base TagAdapter.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.moment.bean.TopicHotListBean;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.widget.tag.FlowLayout;
import com.mq.kiddo.mall.widget.tag.TagAdapter;
import com.mq.kiddo.shape.ShapeTextView;

import java.util.List;

public final class MomentHotTagAdapter extends TagAdapter<TopicHotListBean> {
    private final Context mContext;
    /**
     * Read when a tag is tapped, so a listener set after the tags are built still receives the
     * clicks.
     */
    private OnSearchKeywordClickListener onSearchKeywordClickListener;

    public MomentHotTagAdapter(Context context, List<TopicHotListBean> datas) {
        super(datas);
        mContext = context;
    }

    /**
     * 标签被点击
     */
    private void onItemClicked(int position, View view) {

    }
    public final OnSearchKeywordClickListener getOnSearchKeywordClickListener() {
        return onSearchKeywordClickListener;
    }

    @Override
    public void onSelected(int position, View view) {
        // Selection changes reported by the tag layout are routed to onItemClicked, as unSelected
        // does below.
        onItemClicked(position, view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(FlowLayout parent, int position, TopicHotListBean bean) {

        // A fresh view is inflated for each position. A null topic name appends an empty string,
        // which leaves only the coloured prefix on the tag.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_hot_moment, parent, false);
        ((ShapeTextView)view.findViewById(R.id.tv_search_keyword)).setText(LightSpanString.getLightString("# ", Color.parseColor("#F6550A")));
        ((ShapeTextView)view.findViewById(R.id.tv_search_keyword)).append(bean.getName()==null?"":bean.getName());
        ((ShapeTextView)view.findViewById(R.id.tv_search_keyword)).setOnClickListener(v -> {
            // The lambda captures the bean for this position, so the listener receives the whole
            // entry and not only the shown text.
            if (onSearchKeywordClickListener != null) {
                onSearchKeywordClickListener.onSearchKeywordClick(bean);
            }
        });
        return view;
    }
    @Override
    public void unSelected(int position, View view) {
        onItemClicked(position, view);
    }

    public final void refresh() {
        notifyDataChanged();
    }

    public final void setOnSearchKeywordClickListener(OnSearchKeywordClickListener onSearchKeywordClickListener) {
        this.onSearchKeywordClickListener = onSearchKeywordClickListener;
    }
    public interface OnSearchKeywordDeleteClickListener {
        void onSearchKeywordDeleteClick(String keyword);
    }

    public interface OnSearchKeywordClickListener {
        void onSearchKeywordClick(TopicHotListBean topicHotListBean);
    }
}
