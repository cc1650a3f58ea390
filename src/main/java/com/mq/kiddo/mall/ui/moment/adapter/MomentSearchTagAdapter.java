/*
 * Builds the search-history keyword tags of a FlowLayout from plain strings. Each tag shows its
 * keyword cut to eight characters and forwards taps to a keyword listener. After a long press, a
 * tag also shows a delete icon, and tapping that icon goes to a separate delete listener. Only one
 * tag shows the icon at a time: longClickedPosition records which one, a long press on another tag
 * moves it and redraws every tag through notifyDataChanged, and refresh clears it.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.widget.tag.FlowLayout;
import com.mq.kiddo.mall.widget.tag.TagAdapter;
import com.mq.kiddo.shape.ShapeTextView;

import java.util.List;

/**
 * 搜索历史标签适配器
 */
public final class MomentSearchTagAdapter extends TagAdapter<String> {
    private final Context mContext;
    /**
     * Both listeners are optional and are read at tap time; a tap is ignored when its listener is
     * unset.
     */
    private OnSearchKeywordClickListener onSearchKeywordClickListener;
    private OnSearchKeywordDeleteClickListener onSearchKeywordDeleteClickListener;
    /**
     * Index of the last long-pressed tag, which shows its delete icon, or -1 when none. refresh()
     * resets it.
     */
    int longClickedPosition;

    public MomentSearchTagAdapter(Context context, List<String> datas) {
        super(datas);
        mContext = context;
        // -1 matches no tag position, so no delete icon shows until the first long press.
        longClickedPosition = -1;
    }

    /**
     * 标签被点击
     */
    private void onItemClicked(int position, View view) {

    }
    public final OnSearchKeywordClickListener getOnSearchKeywordClickListener() {
        return onSearchKeywordClickListener;
    }

    public final OnSearchKeywordDeleteClickListener getOnSearchKeywordDeleteClickListener() {
        return onSearchKeywordDeleteClickListener;
    }
    @Override
    public void onSelected(int position, View view) {
        onItemClicked(position, view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(FlowLayout parent, final int position, String keyword) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_search_history_moment, parent, false);
        // A keyword longer than eight characters shows its first eight followed by an ellipsis, so
        // "abcdefghijk" becomes "abcdefgh..."; an empty or null keyword is set unchanged.
        if (!TextUtils.isEmpty(keyword) && keyword.length() > 8) {
            String substring = keyword.substring(0, 8);
            ((ShapeTextView)view.findViewById(R.id.tv_search_keyword)).setText(substring + "...");
        } else {
            ((ShapeTextView)view.findViewById(R.id.tv_search_keyword)).setText(keyword);
        }
        ((ImageView)view.findViewById(R.id.iv_x))
                .setVisibility(position == longClickedPosition ? View.VISIBLE : View.GONE);
        ((ShapeTextView)view.findViewById(R.id.tv_search_keyword)).setOnClickListener(v -> {
            // The lambdas capture the full keyword, so both listeners get the untruncated text and
            // not what the tag displays.
            if (onSearchKeywordClickListener != null) {
                onSearchKeywordClickListener.onSearchKeywordClick(keyword);
            }
        });
        ((ImageView)view.findViewById(R.id.iv_x)).setOnClickListener(v -> {
            if (onSearchKeywordDeleteClickListener != null) {
                onSearchKeywordDeleteClickListener.onSearchKeywordDeleteClick(keyword);
            }
        });

        ((ShapeTextView)view.findViewById(R.id.tv_search_keyword)).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on a new tag stores its position and redraws every tag so that only
                // this one shows the icon, then returns true to consume the press. A long press on
                // the tag that already shows the icon changes nothing and returns false.
                if (position != longClickedPosition) {
                    longClickedPosition = position;
                    notifyDataChanged();  // 重新绘制视图
                    return true;
                }
                return false;
            }
        });


        return view;
    }
    @Override
    public void unSelected(int position, View view) {
        onItemClicked(position, view);
    }

    public final void refresh() {
        // The position is cleared before redrawing so that every delete icon is hidden.
        longClickedPosition=-1;
        notifyDataChanged();
    }

    public final void setOnSearchKeywordClickListener(OnSearchKeywordClickListener onSearchKeywordClickListener) {
        this.onSearchKeywordClickListener = onSearchKeywordClickListener;
    }

    public final void setOnSearchKeywordDeleteClickListener(OnSearchKeywordDeleteClickListener onSearchKeywordDeleteClickListener) {
        this.onSearchKeywordDeleteClickListener = onSearchKeywordDeleteClickListener;
    }

    public interface OnSearchKeywordDeleteClickListener {
        void onSearchKeywordDeleteClick(String keyword);
    }

    public interface OnSearchKeywordClickListener {
        void onSearchKeywordClick(String keyword);
    }
}
