/*
 * Video player view built on StandardGSYVideoPlayer that inflates its own layout and switches off
 * the full-screen drag gestures and the double-tap action.
 */
package com.mq.kiddo.mall.widget.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mq.kiddo.mall.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class EmptyControlVideo extends StandardGSYVideoPlayer {
    
    public EmptyControlVideo(Context context) {
        super(context);
    }
    
    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }
    
    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public int getLayoutId() {
        // The player inflates this layout in place of the standard one, so this layout decides
        // which controls are present.
        return R.layout.layout_empty_control_video;
    }
    
    // seek, volume and brightness gestures are disabled in full screen
    @Override
    public void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // Super runs first and may set these flags, so clearing them afterward overrides its
        // choice.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }
    
    // double tap does nothing
    @Override
    public void touchDoubleUp(MotionEvent e) {
    }
}
