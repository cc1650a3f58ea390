/*
 * Forwards WebView scroll changes to one listener as deltas.
 */
package com.mq.kiddo.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll position changes to a listener.
 */
public class ScrollChangeLisWebView extends WebView {
    private OnCustomScrollChangeListener mListener;

    public ScrollChangeLisWebView(Context context) {
        super(context);
    }

    public ScrollChangeLisWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollChangeLisWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // Reports the change, not the position: scrolling from y 100 to 140 gives dy 40, and
            // scrolling back up gives a negative value.
            mListener.onScrollChanged(l - oldl, t - oldt);
        }
    }

    /**
     * Passing null stops the reports.
     */
    public void setonCustomScrollchangelistener(OnCustomScrollChangeListener listener) {
        mListener = listener;
    }

    public interface OnCustomScrollChangeListener {
        void onScrollChanged(int dx, int dy);
    }
}
