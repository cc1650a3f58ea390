// Stand-in for TransformersLayout: only the members this app calls; written from the app's calls.
package com.zaaach.transformerslayout;

/** How a TransformersLayout lays out its items and draws its scroll bar; made with TransformersOptions.Builder. */
public class TransformersOptions {
    public final int spanCount;
    public final int lines;
    public final int scrollBarWidth;
    public final int scrollBarHeight;
    public final int scrollBarTopMargin;
    public final int scrollBarTrackColor;
    public final int scrollBarThumbColor;
    public final float scrollBarRadius;
    public final boolean pagingMode;

    private TransformersOptions(Builder builder) {
        this.spanCount = builder.spanCount;
        this.lines = builder.lines;
        this.scrollBarWidth = builder.scrollBarWidth;
        this.scrollBarHeight = builder.scrollBarHeight;
        this.scrollBarTopMargin = builder.scrollBarTopMargin;
        this.scrollBarTrackColor = builder.scrollBarTrackColor;
        this.scrollBarThumbColor = builder.scrollBarThumbColor;
        this.scrollBarRadius = builder.scrollBarRadius;
        this.pagingMode = builder.pagingMode;
    }

    public static class Builder {
        private int spanCount = 5;
        private int lines = 2;
        private int scrollBarWidth;
        private int scrollBarHeight;
        private int scrollBarTopMargin;
        private int scrollBarTrackColor = 0xFFE5E5E5;
        private int scrollBarThumbColor = 0xFF999999;
        private float scrollBarRadius;
        private boolean pagingMode;

        /** Items per row on one page. */
        public Builder spanCount(int spanCount) {
            this.spanCount = Math.max(1, spanCount);
            return this;
        }

        /** Rows on one page. */
        public Builder lines(int lines) {
            this.lines = Math.max(1, lines);
            return this;
        }

        public Builder scrollBarWidth(int width) {
            this.scrollBarWidth = width;
            return this;
        }

        public Builder scrollBarHeight(int height) {
            this.scrollBarHeight = height;
            return this;
        }

        public Builder scrollBarTopMargin(int margin) {
            this.scrollBarTopMargin = margin;
            return this;
        }

        public Builder scrollBarTrackColor(int color) {
            this.scrollBarTrackColor = color;
            return this;
        }

        public Builder scrollBarThumbColor(int color) {
            this.scrollBarThumbColor = color;
            return this;
        }

        public Builder scrollBarRadius(float radius) {
            this.scrollBarRadius = radius;
            return this;
        }

        /** Scrolling stops on whole pages. */
        public Builder pagingMode(boolean pagingMode) {
            this.pagingMode = pagingMode;
            return this;
        }

        public TransformersOptions build() {
            return new TransformersOptions(this);
        }
    }
}
