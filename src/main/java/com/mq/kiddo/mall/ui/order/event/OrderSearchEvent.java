/*
 * Immutable carrier of a search string; WaitReceiveFragment subscribes to it to reset and reload
 * its list.
 */
package com.mq.kiddo.mall.ui.order.event;

public final class OrderSearchEvent {

    private final String search;

    public OrderSearchEvent(String search) {
        this.search = search;
    }

    public final String getSearch() {
        return this.search;
    }
}
