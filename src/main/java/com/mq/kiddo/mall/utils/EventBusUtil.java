/*
 * Forwards any event object to the default EventBus instance, either as a sticky post kept for
 * later subscribers or as a normal post.
 */
package com.mq.kiddo.mall.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * summary :事件订阅广播
 */

public class EventBusUtil {

    /** 粘性传递 */
    public static void postSticky(Object eventType) {

        EventBus.getDefault().postSticky(eventType);

    }

    /** 普通传递 */
    public static void post(Object eventType) {
        EventBus.getDefault().post(eventType);
    }
}
