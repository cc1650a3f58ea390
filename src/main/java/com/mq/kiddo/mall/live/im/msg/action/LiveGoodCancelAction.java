/*
 * Posts a field-less LiveGoodCancelEvent each time it is invoked; the barrage payload is only
 * null-checked and never read, so any cancel message produces the same event.
 */
package com.mq.kiddo.mall.live.im.msg.action;

import com.mq.kiddo.mall.live.im.TUIBarrageModel;
import com.mq.kiddo.mall.live.im.msg.event.LiveGoodCancelEvent;
import com.mq.kiddo.mall.utils.EventBusUtil;

import kotlin.jvm.internal.Intrinsics;

public final class LiveGoodCancelAction implements Action {
    @Override // com.mq.kiddo.mall.live.im.msg.action.Action
    public void performAction(TUIBarrageModel tuiBarrageModel) {
        Intrinsics.checkNotNullParameter(tuiBarrageModel, "tuiBarrageModel");
        EventBusUtil.post(new LiveGoodCancelEvent());
    }
}
