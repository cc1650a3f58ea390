/*
 * Wraps an incoming barrage model as a ChatMessage and posts it inside an UpdatePubChatEvent, with
 * no JSON parsing step in this action.
 */
package com.mq.kiddo.mall.live.im.msg.action;

import com.mq.kiddo.mall.live.im.TUIBarrageModel;
import com.mq.kiddo.mall.live.im.event.UpdatePubChatEvent;
import com.mq.kiddo.mall.live.im.msg.msg.ChatMessage;
import com.mq.kiddo.mall.utils.EventBusUtil;

import kotlin.jvm.internal.Intrinsics;

public final class ChatAction implements Action {
    @Override // com.mq.kiddo.mall.live.im.msg.action.Action
    public void performAction(TUIBarrageModel tuiBarrageModel) {
        Intrinsics.checkNotNullParameter(tuiBarrageModel, "tuiBarrageModel");
        // Nothing is read from the model here; it goes to ChatMessage unchanged.
        EventBusUtil.post(new UpdatePubChatEvent(new ChatMessage(tuiBarrageModel)));
    }
}
