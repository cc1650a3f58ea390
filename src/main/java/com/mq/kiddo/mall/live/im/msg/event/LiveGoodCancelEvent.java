package com.mq.kiddo.mall.live.im.msg.event;

import kotlin.Metadata;

/**
 * Carries no data; receiving it is the whole signal.
 */
@Metadata
public final class LiveGoodCancelEvent {
    public LiveGoodCancelEvent() {
    }
}
