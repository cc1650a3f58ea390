/*
 * Deserializes the barrage JSON into a UserEnterJson and posts it unchanged in a UserEnterEvent on
 * the event bus.
 */
package com.mq.kiddo.mall.live.im.msg.action;

import com.mq.kiddo.mall.live.im.TUIBarrageModel;
import com.mq.kiddo.mall.live.im.msg.event.UserEnterEvent;
import com.mq.kiddo.mall.live.im.msg.messagejson.UserEnterJson;
import com.mq.kiddo.mall.utils.EventBusUtil;
import com.mq.kiddo.mall.utils.GsonUtil;

import kotlin.jvm.internal.Intrinsics;

public final class UserEnterAction implements Action {
    @Override // com.mq.kiddo.mall.live.im.msg.action.Action
    public void performAction(TUIBarrageModel tuiBarrageModel) {
        Intrinsics.checkNotNullParameter(tuiBarrageModel, "tuiBarrageModel");
        UserEnterJson userEnterJson = GsonUtil.fromJson(tuiBarrageModel.jsonElement, UserEnterJson.class);
        // A null parse result is rejected here, so a payload that parses to nothing posts no
        // event.
        Intrinsics.checkNotNullExpressionValue(userEnterJson, "fromJson");
        EventBusUtil.post(new UserEnterEvent(userEnterJson));
    }
}
