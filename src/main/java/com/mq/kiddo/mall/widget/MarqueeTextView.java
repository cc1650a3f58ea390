/*
 * Delays the start of the marquee by holding back selection until a posted runnable runs.
 */
package com.mq.kiddo.mall.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Notice line that starts scrolling a while after startMove.
 */
public class MarqueeTextView extends MarTextView {
    /**
     * One Runnable instance is kept so removeCallbacks can find and cancel a pending start.
     */
    private final Runnable mStart = () -> setSelected(true);

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts the scrolling after delayMillis.
     */
    public void startMove(int delayMillis) {
        // Cancelling and deselecting first means each call restarts the wait, and the scroll
        // starts again from the beginning.
        removeCallbacks(mStart);
        setSelected(false);
        postDelayed(mStart, delayMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending start so it does not run on a detached view.
        removeCallbacks(mStart);
        super.onDetachedFromWindow();
    }
}
