/*
 * Marker event with no data; its type alone signals a cancellation.
 */
package com.mq.kiddo.mall.live.im.msg.event;


public final class LiveGoodCancelEvent {
    public LiveGoodCancelEvent() {
    }
}
