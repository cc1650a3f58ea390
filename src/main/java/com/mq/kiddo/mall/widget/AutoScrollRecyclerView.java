package com.mq.kiddo.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that scrolls itself slowly once start() is called, as a ticker. Touches do not
 * scroll it.
 */
public class AutoScrollRecyclerView extends RecyclerView {
    private static final long TIME_AUTO_POLL = 16;
    private boolean running;
    private final Runnable autoPollTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                scrollBy(2, 2);
                postDelayed(this, TIME_AUTO_POLL);
            }
        }
    };

    public AutoScrollRecyclerView(Context context) {
        super(context);
    }

    public AutoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void start() {
        stop();
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
