package lib.media.player;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * The app-wide video player.
 */
public final class PlayerManager {

    /** Pauses whatever is playing. */
    public static void pause() {
        GSYVideoManager.onPause();
    }
}
