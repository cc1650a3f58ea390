// Stand-in for GSYVideoPlayer (java module, 8.1+ API): only the members this app calls; written from the app's calls.
// Plain stand-in: there is no media engine here, so nothing plays; starting playback reports a play error.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/** Turns the activity to landscape and back for a player's full screen. */
public class OrientationUtils {

    private final Activity activity;
    private final GSYBaseVideoPlayer videoPlayer;
    private boolean enable = true;
    private boolean rotateWithSystemOn = true;
    private int isLand;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        this.activity = activity;
        this.videoPlayer = videoPlayer;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        this.rotateWithSystemOn = rotateWithSystem;
    }

    public boolean getRotateWithSystem() {
        return rotateWithSystemOn;
    }

    /** 0: portrait, 1: landscape. */
    public int getIsLand() {
        return isLand;
    }

    /** The full-screen button: portrait turns to landscape and back. */
    public void resolveByClick() {
        if (isLand == 0) {
            isLand = 1;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            isLand = 0;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Back to portrait; answers how long (ms) the caller should wait for the turn, 0 if already portrait. */
    public int backToProtVideo() {
        if (isLand > 0) {
            isLand = 0;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return 500;
        }
        return 0;
    }

    /** No orientation listener runs here: nothing to release. */
    public void releaseListener() {
    }
}
