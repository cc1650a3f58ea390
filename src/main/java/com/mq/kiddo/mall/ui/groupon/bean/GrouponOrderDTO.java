/*
 * Holds one groupon order's id, delivery time and sub-order list behind getters; the id defaults
 * to an empty string, sub-orders to null.
 */
package com.mq.kiddo.mall.ui.groupon.bean;

import java.util.List;

public final class GrouponOrderDTO {
    private long deliverTime;
    private String orderId = "";
    private List<GrouponSubOrderDTO> subOrders;

    public final long getDeliverTime() {
        return deliverTime;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final List<GrouponSubOrderDTO> getSubOrders() {
        return subOrders;
    }
}
