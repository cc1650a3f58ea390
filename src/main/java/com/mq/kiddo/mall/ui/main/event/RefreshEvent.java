/*
 * Carries no data; subscribers match this event on its class alone.
 */
package com.mq.kiddo.mall.ui.main.event;

public final class RefreshEvent {
}
