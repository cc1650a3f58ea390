// Stand-in for GSYVideoPlayer (java module, 8.1+ API): only the members this app calls; written from the app's calls.
// Plain stand-in: there is no media engine here, so nothing plays; starting playback reports a play error.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class GSYBaseVideoPlayer extends FrameLayout {

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No full-screen window is made here (nothing plays): answers this player. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        return this;
    }
}
