// Stand-in for TransformersLayout: only the members this app calls; written from the app's calls.
package com.zaaach.transformerslayout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A short horizontal bar whose thumb shows how far a horizontal RecyclerView is scrolled. */
public class RecyclerViewScrollBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private RecyclerView recyclerView;
    private float radius;
    private float thumbScale;
    private float thumbOffsetScale;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            computeScrollScale();
        }
    };

    public RecyclerViewScrollBar(Context context) {
        this(context, null);
    }

    public RecyclerViewScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** Follows the RecyclerView's scrolling from now on. */
    public void attachRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
            computeScrollScale();
        }
    }

    /** Reads the RecyclerView's scroll range, extent and offset; hides the bar when everything fits. */
    public void computeScrollScale() {
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeHorizontalScrollRange();
        int extent = recyclerView.computeHorizontalScrollExtent();
        int offset = recyclerView.computeHorizontalScrollOffset();
        if (range <= 0 || extent >= range) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        thumbScale = (float) extent / range;
        thumbOffsetScale = (float) offset / (range - extent);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float thumbWidth = width * thumbScale;
        float left = (width - thumbWidth) * thumbOffsetScale;
        rect.set(left, 0, left + thumbWidth, height);
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
    }
}
