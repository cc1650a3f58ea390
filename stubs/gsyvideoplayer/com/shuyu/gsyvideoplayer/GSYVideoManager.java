// Stand-in for GSYVideoPlayer (java module, 8.1+ API): only the members this app calls; written from the app's calls.
// Plain stand-in: there is no media engine here, so nothing plays; starting playback reports a play error.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;

/** Which list video plays (tag and position); with no media engine none ever does. */
public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private Context context;
    private String playTag = "";
    private int playPosition = -1;

    public static synchronized GSYVideoManager instance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public static void releaseAllVideos() {
        INSTANCE.playTag = "";
        INSTANCE.playPosition = -1;
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    /** No player ever goes full screen here: answers false. */
    public static boolean isFullState(Activity activity) {
        return false;
    }

    /** Leaves a full-screen player if there is one; answers whether it did (never, here). */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}
