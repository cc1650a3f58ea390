/*
 * Parses a like message from the barrage JSON and posts two events in order: first a SendGiftEvent
 * that presents the like as a gift entry of type 2, then a LikeEvent with the parsed message
 * itself.
 */
package com.mq.kiddo.mall.live.im.msg.action;

import com.mq.kiddo.mall.live.im.TUIBarrageModel;
import com.mq.kiddo.mall.live.im.event.LikeEvent;
import com.mq.kiddo.mall.live.im.msg.LikeMsg;
import com.mq.kiddo.mall.live.im.msg.event.SendGiftEvent;
import com.mq.kiddo.mall.live.im.msg.messagejson.LiveGiftDTO;
import com.mq.kiddo.mall.live.im.msg.messagejson.SendGiftJson;
import com.mq.kiddo.mall.utils.EventBusUtil;
import com.mq.kiddo.mall.utils.GsonUtil;

import kotlin.jvm.internal.Intrinsics;

public final class LikeAction implements Action {
    @Override // com.mq.kiddo.mall.live.im.msg.action.Action
    public void performAction(TUIBarrageModel tuiBarrageModel) {
        Intrinsics.checkNotNullParameter(tuiBarrageModel, "tuiBarrageModel");
        LikeMsg likeMsg = GsonUtil.fromJson(tuiBarrageModel.jsonElement, LikeMsg.class);
        // The like is also shown as a gift entry of type 2
        SendGiftJson sendGiftJson = new SendGiftJson();
        sendGiftJson.setUserDTO(likeMsg.getUserDTO());
        sendGiftJson.setMType(2);
        // The count arrives as a string and Integer.parseInt throws NumberFormatException on null
        // or non-numeric text, so then neither event is posted; for example "5" gives 5, while
        // "5x" fails.
        String num = likeMsg.getLiveLikeDTO().getNum();
        sendGiftJson.setLiveGiftDTO(new LiveGiftDTO("", "", Integer.parseInt(num), "", "点赞了", ""));
        EventBusUtil.post(new SendGiftEvent(sendGiftJson));
        Intrinsics.checkNotNullExpressionValue(likeMsg, "fromJson");
        EventBusUtil.post(new LikeEvent(likeMsg));
    }
}
