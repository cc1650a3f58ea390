/*
 * Immutable event wrapping a displayable chat message; ChatAction posts it with a ChatMessage so
 * that receivers can render it through fillHolder.
 */
package com.mq.kiddo.mall.live.im.event;

import com.mq.kiddo.mall.live.im.msg.FillHolderMsg;

import kotlin.jvm.internal.Intrinsics;

public final class UpdatePubChatEvent {
    private final FillHolderMsg message;

    public UpdatePubChatEvent(FillHolderMsg message) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.message = message;
    }

    public final FillHolderMsg getMessage() {
        return this.message;
    }
}
