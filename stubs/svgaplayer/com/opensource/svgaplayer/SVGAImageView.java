// Stand-in for SVGAPlayer-Android: only the members this app calls; written from the app's calls.
// Plain stand-in: an ImageView that plays no SVGA animation.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private SVGACallback callback;
    private int loops;

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
    }

    /** Nothing to play: finishes at once. */
    public void startAnimation() {
        if (callback != null) callback.onFinished();
    }

    public void stopAnimation(boolean clear) {
    }
}
