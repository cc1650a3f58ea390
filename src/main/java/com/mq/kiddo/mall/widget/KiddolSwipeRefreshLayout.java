/*
 * Stops the refresh layout from taking drags that are mostly sideways. Each gesture is judged from
 * its ACTION_DOWN point. Once a move passes the touch slop and is more sideways than vertical, the
 * rest of that gesture is never intercepted. Everything else goes to SwipeRefreshLayout's own
 * logic.
 */
package com.mq.kiddo.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that leaves mostly horizontal drags to its children (pagers, banners).
 */
public class KiddolSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    /**
     * Latched for the rest of the gesture and cleared on DOWN, UP and CANCEL.
     */
    private boolean mIsDraggingHorizontally;

    public KiddolSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public KiddolSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN still goes to super below, so the refresh layout keeps its own record of
                // the gesture start.
                mStartX = ev.getX();
                mStartY = ev.getY();
                mIsDraggingHorizontally = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDraggingHorizontally) {
                    // Returning false without calling super leaves every later move of this
                    // gesture with the child.
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // With a slop of 16px, a move of dx 20 and dy 5 latches sideways. A move of dx 20
                // and dy 25, or dx 10, falls through for super to decide.
                if (dx > mTouchSlop && dx > dy) {
                    mIsDraggingHorizontally = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDraggingHorizontally = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
