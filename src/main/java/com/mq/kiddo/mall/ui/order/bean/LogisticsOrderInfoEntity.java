/*
 * Read-only holder of an order id, package count and tracking number; the strings start empty, the
 * count at zero, and no method here changes them.
 */
package com.mq.kiddo.mall.ui.order.bean;


public final class LogisticsOrderInfoEntity {
    private String orderId= "";
    private int packageCount;
    private String trackNumber= "";

    public final String getOrderId() {
        return orderId;
    }

    public final int getPackageCount() {
        return packageCount;
    }

    public final String getTrackNumber() {
        return trackNumber;
    }
}
