/*
 * Deserializes the barrage JSON into a LiveGoodBuyJson and forwards it unchanged in a
 * LiveGoodBugEvent on the event bus.
 */
package com.mq.kiddo.mall.live.im.msg.action;

import com.mq.kiddo.mall.live.im.TUIBarrageModel;
import com.mq.kiddo.mall.live.im.msg.event.LiveGoodBugEvent;
import com.mq.kiddo.mall.live.im.msg.messagejson.LiveGoodBuyJson;
import com.mq.kiddo.mall.utils.EventBusUtil;
import com.mq.kiddo.mall.utils.GsonUtil;

import kotlin.jvm.internal.Intrinsics;

public final class LiveGoodBuyAction implements Action {
    @Override // com.mq.kiddo.mall.live.im.msg.action.Action
    public void performAction(TUIBarrageModel tuiBarrageModel) {
        Intrinsics.checkNotNullParameter(tuiBarrageModel, "tuiBarrageModel");
        LiveGoodBuyJson liveGoodBuyJson = GsonUtil.fromJson(tuiBarrageModel.jsonElement, LiveGoodBuyJson.class);
        // A null parse result is rejected here, before the event is built, so nothing is posted.
        Intrinsics.checkNotNullExpressionValue(liveGoodBuyJson, "fromJson");
        EventBusUtil.post(new LiveGoodBugEvent(liveGoodBuyJson));
    }
}
