/*
 * Single-method handler contract; each implementation turns one received barrage model into event
 * bus posts.
 */
package com.mq.kiddo.mall.live.im.msg.action;

import com.mq.kiddo.mall.live.im.TUIBarrageModel;


public interface Action {
    void performAction(TUIBarrageModel tuiBarrageModel);
}
