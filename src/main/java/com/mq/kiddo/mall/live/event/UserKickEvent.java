/*
 * Marker event with no fields, so its type alone is the message.
 */
package com.mq.kiddo.mall.live.event;

public final class UserKickEvent {
}
