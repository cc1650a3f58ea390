package app.live.config;

import com.mq.kiddo.mall.live.activity.LivePushConfigActivity;

import f.b.i.d0;

/**
 * Implements d0.a while holding only the push-config activity it was built with.
 */
public final class LivePushConfigCallback implements d0.a {
    public final LivePushConfigActivity activity;

    public LivePushConfigCallback(LivePushConfigActivity activity) {
        this.activity = activity;
    }
}
