/*
 * Immutable holder for one OrderUser, fixed at construction and exposed only through getOrderUser,
 * with no other logic.
 */
package com.mq.kiddo.mall.ui.order.event;

import com.mq.kiddo.mall.ui.order.repository.OrderUser;

public final class AddOrderUserMiddleEvent {
    private final OrderUser orderUser;

    public AddOrderUserMiddleEvent(OrderUser orderUser) {
        this.orderUser = orderUser;
    }

    public final OrderUser getOrderUser() {
        return this.orderUser;
    }
}
