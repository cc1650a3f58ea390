/*
 * Immutable event carrying a parsed like message; LikeAction builds it and posts it on the event
 * bus right after the matching gift event.
 */
package com.mq.kiddo.mall.live.im.event;

import com.mq.kiddo.mall.live.im.msg.LikeMsg;

import kotlin.jvm.internal.Intrinsics;

public final class LikeEvent {
    private final LikeMsg fromJson;

    public LikeEvent(LikeMsg fromJson) {
        Intrinsics.checkNotNullParameter(fromJson, "fromJson");
        this.fromJson = fromJson;
    }

    public final LikeMsg getFromJson() {
        return this.fromJson;
    }
}
