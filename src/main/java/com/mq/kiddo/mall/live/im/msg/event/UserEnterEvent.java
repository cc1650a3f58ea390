/*
 * Immutable event holding the parsed user-enter payload from UserEnterAction; the constructor
 * rejects null, so getFromJson never returns null.
 */
package com.mq.kiddo.mall.live.im.msg.event;

import com.mq.kiddo.mall.live.im.msg.messagejson.UserEnterJson;

import kotlin.jvm.internal.Intrinsics;

public final class UserEnterEvent {
    private final UserEnterJson fromJson;

    public UserEnterEvent(UserEnterJson fromJson) {
        Intrinsics.checkNotNullParameter(fromJson, "fromJson");
        this.fromJson = fromJson;
    }

    public final UserEnterJson getFromJson() {
        return this.fromJson;
    }
}
