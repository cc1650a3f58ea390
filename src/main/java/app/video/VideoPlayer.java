package app.video;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * The app's handle on the video players.
 */
public final class VideoPlayer {

    /** Stops and releases every player. */
    public static void releaseAll() {
        GSYVideoManager.releaseAllVideos();
    }
}
