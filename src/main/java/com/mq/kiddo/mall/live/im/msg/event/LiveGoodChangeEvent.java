/*
 * Immutable event holding the parsed change payload that LiveGoodChangeAction posts; the
 * constructor rejects null, so getFromJson never returns null.
 */
package com.mq.kiddo.mall.live.im.msg.event;

import com.mq.kiddo.mall.live.im.msg.messagejson.LiveGoodChangeJson;

import kotlin.jvm.internal.Intrinsics;

public final class LiveGoodChangeEvent {
    private final LiveGoodChangeJson fromJson;

    public LiveGoodChangeEvent(LiveGoodChangeJson fromJson) {
        Intrinsics.checkNotNullParameter(fromJson, "fromJson");
        this.fromJson = fromJson;
    }

    public final LiveGoodChangeJson getFromJson() {
        return this.fromJson;
    }
}
