/*
 * Immutable event holding a gift entry built by both SendGiftAction and LikeAction; null is
 * rejected, so getFromJson never returns null.
 */
package com.mq.kiddo.mall.live.im.msg.event;

import com.mq.kiddo.mall.live.im.msg.messagejson.SendGiftJson;

import kotlin.jvm.internal.Intrinsics;

public final class SendGiftEvent {
    private final SendGiftJson fromJson;

    public SendGiftEvent(SendGiftJson fromJson) {
        Intrinsics.checkNotNullParameter(fromJson, "fromJson");
        this.fromJson = fromJson;
    }

    public final SendGiftJson getFromJson() {
        return this.fromJson;
    }
}
