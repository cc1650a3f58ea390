/*
 * Immutable event holding the parsed purchase payload that LiveGoodBuyAction posts; the
 * constructor rejects null, so getFromJson never returns null.
 */
package com.mq.kiddo.mall.live.im.msg.event;

import com.mq.kiddo.mall.live.im.msg.messagejson.LiveGoodBuyJson;

import kotlin.jvm.internal.Intrinsics;

public final class LiveGoodBugEvent {
    private final LiveGoodBuyJson fromJson;

    public LiveGoodBugEvent(LiveGoodBuyJson fromJson) {
        Intrinsics.checkNotNullParameter(fromJson, "fromJson");
        this.fromJson = fromJson;
    }

    public final LiveGoodBuyJson getFromJson() {
        return this.fromJson;
    }
}
