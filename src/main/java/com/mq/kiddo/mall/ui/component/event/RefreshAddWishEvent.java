/*
 * Empty final class with no fields or methods; its type alone carries meaning.
 */
package com.mq.kiddo.mall.ui.component.event;

public final class RefreshAddWishEvent {
}
