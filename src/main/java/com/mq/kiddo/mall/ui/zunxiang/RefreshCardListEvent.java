/*
 * An empty class with no fields or methods, so an instance carries no data beyond its type.
 */
package com.mq.kiddo.mall.ui.zunxiang;

public final class RefreshCardListEvent {
}
