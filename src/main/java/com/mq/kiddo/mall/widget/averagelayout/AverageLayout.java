/*
 * Shows a list as a strip of equal cells by wrapping a RecyclerView inside this LinearLayout. The
 * constructors only build and configure the RecyclerView. setOrient then creates the layout
 * manager and adapter and attaches the list, so it must run before load. load copies the click
 * listener, the holder factory, the span count and the orientation into the adapter, then hands it
 * the data.
 */
package com.mq.kiddo.mall.widget.averagelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import transformers.holder.HolderFactory;

import java.util.List;

/**
 * 依赖于RecycleView的一个平分布局
 */
public class AverageLayout<T> extends LinearLayout {
    private static final String TAG = AverageLayout.class.getSimpleName();
    /**
     * Used by load while spanCount is still 0.
     */
    private static final int DEFAULT_SPAN_COUNT = 4;
    private OnAverageLayoutClickListener onAverageLayoutClickListener;
    private AverageAdapter<T> averageAdapter;
    /**
     * Stays 0 until setSpanCount is called; load replaces 0 with 4, but keeps any other value,
     * including a negative one.
     */
    private int spanCount;
    private RecyclerView recyclerView;
    private int orientation = RecyclerView.HORIZONTAL;
    private LinearLayoutManager linearLayoutManager;

    public AverageLayout(Context context) {
        this(context, null);
    }

    public AverageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AverageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AverageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Sets up the RecyclerView without attaching it and without a layout manager or adapter;
     * setOrient supplies all three.
     */
    private void initView(Context context) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setNestedScrollingEnabled(false);
        //让widthSize和heightMeasureSpec不会受到内部改变的影响
        recyclerView.setHasFixedSize(true);
        //设置禁用RecyclerView中Item的动画
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // getItemAnimator can return null once the animator is removed. Only the change duration
        // is zeroed here.
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }
    }

    /**
     * Throws a NullPointerException unless setOrient ran first, because averageAdapter is created
     * there. Setters called after this only reach the adapter on the next load.
     */
    public void load(List<T> list, HolderFactory<T> holderCreator) {
        averageAdapter.setOnAverageLayoutClickListener(onAverageLayoutClickListener);
        averageAdapter.setHolderCreator(holderCreator);
        // Example: with no setSpanCount call, spanCount is 0, so the adapter gets 4.
        if (spanCount == 0) {
            spanCount = DEFAULT_SPAN_COUNT;
        }
        averageAdapter.setSpanCount(spanCount);
        averageAdapter.setOri(orientation);
        averageAdapter.setData(list);
    }

    /**
     * Returns this so calls can be chained. The listener reaches the adapter only at the next
     * load.
     */
    public AverageLayout<T> setOnAverageLayoutClickListener(OnAverageLayoutClickListener onAverageLayoutClickListener) {
        this.onAverageLayoutClickListener = onAverageLayoutClickListener;
        return this;
    }

    /**
     * Each call builds a new layout manager and adapter and adds the RecyclerView as a child of
     * this layout.
     */
    public void setOrient(Context context, int oritation) {
        //横向或者纵向
        this.orientation = oritation;
        linearLayoutManager = new LinearLayoutManager(context, oritation, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        averageAdapter = new AverageAdapter<T>(context, recyclerView);
        recyclerView.setAdapter(averageAdapter);
        addView(recyclerView);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

}
