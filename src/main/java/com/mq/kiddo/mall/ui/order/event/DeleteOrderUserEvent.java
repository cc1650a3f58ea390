/*
 * Immutable holder for a single id string, fixed at construction and read through getId.
 */
package com.mq.kiddo.mall.ui.order.event;

public final class DeleteOrderUserEvent {
    private final String id;

    public DeleteOrderUserEvent(String id) {
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }
}
