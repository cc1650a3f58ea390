/*
 * Deserializes the barrage JSON into a LiveGoodChangeJson and forwards it, unmodified, in a
 * LiveGoodChangeEvent on the event bus.
 */
package com.mq.kiddo.mall.live.im.msg.action;

import com.mq.kiddo.mall.live.im.TUIBarrageModel;
import com.mq.kiddo.mall.live.im.msg.event.LiveGoodChangeEvent;
import com.mq.kiddo.mall.live.im.msg.messagejson.LiveGoodChangeJson;
import com.mq.kiddo.mall.utils.EventBusUtil;
import com.mq.kiddo.mall.utils.GsonUtil;

import kotlin.jvm.internal.Intrinsics;

public final class LiveGoodChangeAction implements Action {
    @Override // com.mq.kiddo.mall.live.im.msg.action.Action
    public void performAction(TUIBarrageModel tuiBarrageModel) {
        Intrinsics.checkNotNullParameter(tuiBarrageModel, "tuiBarrageModel");
        LiveGoodChangeJson liveGoodChangeJson = GsonUtil.fromJson(tuiBarrageModel.jsonElement, LiveGoodChangeJson.class);
        // A null parse result is rejected here, so no event is posted for a payload that yields
        // nothing.
        Intrinsics.checkNotNullExpressionValue(liveGoodChangeJson, "fromJson");
        EventBusUtil.post(new LiveGoodChangeEvent(liveGoodChangeJson));
    }
}
