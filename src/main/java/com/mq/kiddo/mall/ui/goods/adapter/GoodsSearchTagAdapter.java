/*
 * Shows search-history keywords as tags in a FlowLayout, each with a tap handler that reports the
 * keyword and a delete icon that starts hidden. A long press marks one tag position in
 * longClickedPosition and redraws the whole set, so only that tag shows its delete icon; refresh
 * clears the mark. Keyword taps and delete taps go to two separate listener fields, which are read
 * at tap time.
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.widget.tag.FlowLayout;
import com.mq.kiddo.mall.widget.tag.TagAdapter;

import java.util.List;

/**
 * 搜索的历史数据
 *
 */
public  final class GoodsSearchTagAdapter extends TagAdapter<String> {
  private final Context mContext;
  public GoodsSearchTagAdapter(Context context, List<String> datas) {
    super(datas);
    mContext = context;
    // -1 matches no position, so no delete icon shows until a long press.
    longClickedPosition = -1;
  }

  @SuppressLint("SetTextI18n")
  @Override
  public View getView(FlowLayout parent, final int position, final String keyword) {
    LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
    View view = mInflater.inflate(R.layout.item_tag_search_history, parent, false);
    // Keywords over eight characters are cut to their first eight plus "...", so a ten-character
    // keyword shows eight characters and the ellipsis. Null or empty text is set unchanged.
    if (!TextUtils.isEmpty(keyword) && keyword.length() > 8) {
      ((TextView) view.findViewById(R.id.tv_search_keyword)).setText(keyword.substring(0, 8) + "...");
    } else {
      ((TextView) view.findViewById(R.id.tv_search_keyword)).setText(keyword);
    }

    ((ImageView)view.findViewById(R.id.iv_x))
        .setVisibility(position == longClickedPosition ?  View.VISIBLE :View.GONE);
    ((TextView)view.findViewById(R.id.tv_search_keyword)).setOnClickListener(v -> {
      if (onSearchKeywordClickListener != null) {
        onSearchKeywordClickListener.onSearchKeywordClick(keyword);
      }
    });

    ((ImageView)view.findViewById(R.id.iv_x)).setOnClickListener(v -> {
      if (onSearchKeywordDeleteClickListener != null) {
        onSearchKeywordDeleteClickListener.onSearchKeywordDeleteClick(keyword);
      }
    });
    ((TextView)view.findViewById(R.id.tv_search_keyword)).setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The first long press on a tag records it and redraws. A second long press on the already
        // marked tag returns false, which leaves the press unconsumed so the tag's ordinary click
        // can still fire on release.
        if (position != longClickedPosition) {
          longClickedPosition = position;
          notifyDataChanged();
          return true;
        }
        return false;
      }
    });
    return view;
  }

  @Override
  public void onSelected(int position, View view) {
    onItemClicked(position, view);
  }

  @Override
  public void unSelected(int position, View view) {
    onItemClicked(position, view);
  }

  private void onItemClicked(int position, View view) {

  }

  /**
   * Holds the position whose delete icon is visible, or -1 for none; getView compares each tag's
   * position against it.
   */
  int longClickedPosition;

  public interface OnSearchKeywordClickListener {
    void onSearchKeywordClick(String keyword);
  }

  private OnSearchKeywordClickListener onSearchKeywordClickListener;

  public OnSearchKeywordClickListener getOnSearchKeywordClickListener() {
    return onSearchKeywordClickListener;
  }

  public void setOnSearchKeywordClickListener(OnSearchKeywordClickListener onSearchKeywordClickListener) {
    this.onSearchKeywordClickListener = onSearchKeywordClickListener;
  }

  public interface OnSearchKeywordDeleteClickListener {
    void onSearchKeywordDeleteClick(String keyword);
  }

  private OnSearchKeywordDeleteClickListener onSearchKeywordDeleteClickListener;

  public OnSearchKeywordDeleteClickListener getOnSearchKeywordDeleteClickListener() {
    return onSearchKeywordDeleteClickListener;
  }

  public void setOnSearchKeywordDeleteClickListener(
      OnSearchKeywordDeleteClickListener onSearchKeywordDeleteClickListener) {
    this.onSearchKeywordDeleteClickListener = onSearchKeywordDeleteClickListener;
  }

  /**
   * Resets the mark and redraws, hiding every delete icon.
   */
  public void refresh() {
    longClickedPosition = -1;
    notifyDataChanged();
  }
}
