// Stand-in for TransformersLayout: only the members this app calls; written from the app's calls.
package com.zaaach.transformerslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaaach.transformerslayout.holder.TransHolderCreator;
import com.zaaach.transformerslayout.holder.TransformersHolder;
import com.zaaach.transformerslayout.listener.OnTransformersItemClickListener;
import com.zaaach.transformerslayout.view.RecyclerViewScrollBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A horizontally scrolling grid of pages, each spanCount items wide and lines rows high (items fill a page row by
 * row), with a scroll bar under it. apply(options), then load(data, creator); taps go to the item click listener.
 */
public class TransformersLayout<T> extends LinearLayout {

    private final RecyclerView recyclerView;
    private final RecyclerViewScrollBar scrollBar;
    private final ItemAdapter adapter = new ItemAdapter();
    private TransformersOptions options = new TransformersOptions.Builder().build();
    private OnTransformersItemClickListener onTransformersItemClickListener;

    public TransformersLayout(Context context) {
        this(context, null);
    }

    public TransformersLayout(Context context, AttributeSet attrs) {
        // In this stub the layout's XML attributes go only to LinearLayout and are never read into
        // options. The library takes settings such as app:tl_spanCount, app:tl_lines and
        // app:tl_pagingMode from the layout, but here spanCount, lines, paging and the scroll bar
        // come only from apply().
        super(context, attrs);
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setHasFixedSize(true);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollBar = new RecyclerViewScrollBar(context);
        addView(scrollBar, new LayoutParams(0, 0));
        scrollBar.attachRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (options.pagingMode && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    snapToPage();
                }
            }
        });
        apply(options);
        recyclerView.setAdapter(adapter);
    }

    public TransformersLayout<T> apply(TransformersOptions options) {
        if (options == null) {
            return this;
        }
        this.options = options;
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), options.lines, GridLayoutManager.HORIZONTAL, false));
        LayoutParams params = new LayoutParams(options.scrollBarWidth, options.scrollBarHeight);
        params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        params.topMargin = options.scrollBarTopMargin;
        scrollBar.setLayoutParams(params);
        scrollBar.setTrackColor(options.scrollBarTrackColor);
        scrollBar.setThumbColor(options.scrollBarThumbColor);
        scrollBar.setRadius(options.scrollBarRadius);
        adapter.arrange();
        return this;
    }

    public void load(List<T> data, TransHolderCreator<T> creator) {
        adapter.data = data == null ? Collections.<T>emptyList() : data;
        adapter.creator = creator;
        adapter.arrange();
        recyclerView.scrollToPosition(0);
        recyclerView.post(scrollBar::computeScrollScale);
    }

    public void setOnTransformersItemClickListener(OnTransformersItemClickListener listener) {
        this.onTransformersItemClickListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            post(() -> {
                adapter.notifyDataSetChanged();
                scrollBar.computeScrollScale();
            });
        }
    }

    /** In paging mode a scroll that stops between pages goes on to the nearest page start. */
    private void snapToPage() {
        int pageWidth = itemWidth() * Math.max(1, options.spanCount);
        if (pageWidth <= 0) {
            return;
        }
        int offset = recyclerView.computeHorizontalScrollOffset();
        int target = Math.round((float) offset / pageWidth) * pageWidth;
        if (target != offset) {
            recyclerView.smoothScrollBy(target - offset, 0);
        }
    }

    private int itemWidth() {
        int width = recyclerView.getWidth();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight();
        }
        return width / Math.max(1, options.spanCount);
    }

    /**
     * The grid fills column by column, so each page's items are put in row order into its cells; a cell past the
     * end of the data holds no item (index -1) and stays invisible.
     */
    private class ItemAdapter extends RecyclerView.Adapter<TransformersHolder<T>> {
        List<T> data = Collections.emptyList();
        TransHolderCreator<T> creator;
        final List<Integer> cells = new ArrayList<>();

        void arrange() {
            cells.clear();
            int spanCount = Math.max(1, options.spanCount);
            int lines = Math.max(1, options.lines);
            int size = data.size();
            if (lines == 1) {
                for (int i = 0; i < size; i++) {
                    cells.add(i);
                }
            } else {
                int pageSize = spanCount * lines;
                int pages = (size + pageSize - 1) / pageSize;
                for (int page = 0; page < pages; page++) {
                    for (int column = 0; column < spanCount; column++) {
                        for (int row = 0; row < lines; row++) {
                            int index = page * pageSize + row * spanCount + column;
                            cells.add(index < size ? index : -1);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return creator == null ? 0 : cells.size();
        }

        @Override
        public TransformersHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            return creator.createHolder(view);
        }

        @Override
        public void onBindViewHolder(TransformersHolder<T> holder, int position) {
            final int index = cells.get(position);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null) {
                lp.width = itemWidth();
            }
            T item = index >= 0 ? data.get(index) : null;
            holder.itemView.setVisibility(item == null ? INVISIBLE : VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (index >= 0 && data.get(index) != null && onTransformersItemClickListener != null) {
                    onTransformersItemClickListener.onItemClick(index);
                }
            });
            holder.onBind(getContext(), data, item, index >= 0 ? index : position);
        }
    }
}
