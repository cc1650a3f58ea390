/*
 * Empty class with no fields, so an instance carries no payload.
 */
package com.mq.kiddo.mall.ui.order.event;

public final class WaitPayOrderEndEvent {
}
