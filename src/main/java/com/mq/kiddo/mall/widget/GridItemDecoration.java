/*
 * Reserves gaps between grid cells and paints them in one colour. getItemOffsets gives each cell a
 * share of the column gap from its column index and the span count, and a row gap below it. onDraw
 * then fills the strips that those offsets leave around each visible child. The Builder collects
 * the sizes, resolves the colour resource through its context, and build() passes the values to
 * the private constructor; the decoration never changes them afterwards.
 */
package com.mq.kiddo.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the cells of a grid, painted in one colour: horizontalSpan between columns,
 * verticalSpan between rows, and below the last row only when showLastLine.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final float mHorizontalSpan;
    private final float mVerticalSpan;
    private final boolean mShowLastLine;
    /**
     * Colour is set once in the constructor; every strip in onDraw is drawn with it.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GridItemDecoration(float horizontalSpan, float verticalSpan, int color, boolean showLastLine) {
        mHorizontalSpan = horizontalSpan;
        mVerticalSpan = verticalSpan;
        mShowLastLine = showLastLine;
        mPaint.setColor(color);
    }

    /**
     * Any layout manager other than GridLayoutManager counts as one column, and then
     * getItemOffsets gives no horizontal gap: left is 0 and right is span minus span.
     */
    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    /**
     * The last row starts at itemCount minus the number of items in it. For 10 items in 3 columns,
     * 10 % 3 = 1, so it starts at 9. For 9 items the remainder is 0, the row is full and it starts
     * at 6.
     */
    private boolean isLastRow(int position, int spanCount, int itemCount) {
        int lastRowStart = itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
        return position >= lastRowStart;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view that is being removed has no adapter position, so this method leaves its offsets
        // alone.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = spanCount(parent);
        int itemCount = state.getItemCount();
        // Taking the column as position % spanCount assumes every item takes exactly one span.
        int column = position % spanCount;
        // Each cell gives up the same width, so the columns stay equal.
        outRect.left = (int) (column * mHorizontalSpan / spanCount);
        // With span 30 and 3 columns, column 0 gets left 0 and right 20, column 1 gets 10 and 10,
        // and column 2 gets 20 and 0. Each cell gives up 20, and neighbours together make a 30
        // gap. The int casts drop fractions when the span does not divide evenly.
        outRect.right = (int) (mHorizontalSpan - (column + 1) * mHorizontalSpan / spanCount);
        // The last row gets no bottom gap only when showLastLine is false; every other row gets
        // verticalSpan.
        outRect.bottom = isLastRow(position, spanCount, itemCount) && !mShowLastLine ? 0 : (int) mVerticalSpan;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect offsets = new Rect();
            parent.getDecoratedBoundsWithMargins(child, offsets);
            float left = child.getLeft();
            float right = child.getRight();
            float top = child.getTop();
            float bottom = child.getBottom();
            // Decorated bounds are the child's box grown by its insets and margins. The strip
            // below spans the full decorated width, so it also covers the corners. The next two
            // calls fill the left and right strips beside the child. No top strip is drawn because
            // outRect.top is never set.
            c.drawRect(offsets.left, bottom, offsets.right, offsets.bottom, mPaint);
            c.drawRect(offsets.left, top, left, bottom, mPaint);
            c.drawRect(right, top, offsets.right, bottom, mPaint);
        }
    }

    /**
     * Spans default to 0 and colour to 0 (transparent) until a setter is called; showLastLine
     * defaults to true.
     */
    public static class Builder {
        private final Context mContext;
        private float mHorizontalSpan;
        private float mVerticalSpan;
        private int mColor;
        private boolean mShowLastLine = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setHorizontalSpan(float horizontalSpan) {
            mHorizontalSpan = horizontalSpan;
            return this;
        }

        public Builder setVerticalSpan(float verticalSpan) {
            mVerticalSpan = verticalSpan;
            return this;
        }

        public Builder setColorResource(@ColorRes int colorRes) {
            // The resource is resolved at once against the builder's context, so the colour is
            // fixed when this setter is called, not at build().
            mColor = ContextCompat.getColor(mContext, colorRes);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            mShowLastLine = showLastLine;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(mHorizontalSpan, mVerticalSpan, mColor, mShowLastLine);
        }
    }
}
