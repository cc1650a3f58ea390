/*
 * Parses a gift message from the barrage JSON, writes a fixed label into the gift's userName
 * field, and posts the result as a SendGiftEvent, the same event type LikeAction uses for likes.
 */
package com.mq.kiddo.mall.live.im.msg.action;

import com.mq.kiddo.mall.live.im.TUIBarrageModel;
import com.mq.kiddo.mall.live.im.msg.event.SendGiftEvent;
import com.mq.kiddo.mall.live.im.msg.messagejson.LiveGiftDTO;
import com.mq.kiddo.mall.live.im.msg.messagejson.SendGiftJson;
import com.mq.kiddo.mall.utils.EventBusUtil;
import com.mq.kiddo.mall.utils.GsonUtil;

import kotlin.jvm.internal.Intrinsics;

public final class SendGiftAction implements Action {
    @Override // com.mq.kiddo.mall.live.im.msg.action.Action
    public void performAction(TUIBarrageModel tuiBarrageModel) {
        Intrinsics.checkNotNullParameter(tuiBarrageModel, "tuiBarrageModel");
        SendGiftJson sendGiftJson = GsonUtil.fromJson(tuiBarrageModel.jsonElement, SendGiftJson.class);
        LiveGiftDTO liveGiftDTO = sendGiftJson.getLiveGiftDTO();
        // A payload without a gift object skips the label but is still posted.
        if (liveGiftDTO != null) {
            liveGiftDTO.setUserName("赠送了");
        }
        Intrinsics.checkNotNullExpressionValue(sendGiftJson, "fromJson");
        EventBusUtil.post(new SendGiftEvent(sendGiftJson));
    }
}
