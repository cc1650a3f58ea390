/*
 * A FrameLayout that always starts with a 40dp ProgressBar centred in it, tagged "loadingView",
 * and gives itself the fixed id loading_frame_layout. The one- and two-argument constructors pass
 * null and 0 to the three-argument one, so every construction path adds the spinner.
 */
package com.mq.kiddo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mq.kiddo.mall.R;

import app.base.viewmodel.ViewUtils;


/**
 * 带Loading态的布局
 */
public final class LoadingFrameLayout extends FrameLayout {

    public LoadingFrameLayout(Context context) {
        this(context, null, 0);
    }

    public LoadingFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LoadingFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Every instance sets the same id, so two of them in one view tree share it.
        this.setId(R.id.loading_frame_layout);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setTag("loadingView");
        // dpToPixels converts 40dp to pixels for the screen's density.
        int size = ViewUtils.dpToPixels(context, 40.0f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        // The 40dp square spinner sits in the middle of the layout.
        layoutParams.gravity = Gravity.CENTER;
        this.addView(progressBar, layoutParams);
    }
}
