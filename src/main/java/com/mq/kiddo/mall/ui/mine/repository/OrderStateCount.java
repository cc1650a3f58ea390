package com.mq.kiddo.mall.ui.mine.repository;

/**
 * Order counts for the badges of the mine page; a count may be missing.
 */
public class OrderStateCount {

    private Integer waitPayCount;
    private Integer waitShipCount;
    private Integer shippedCount;
    private Integer afterSaleCount;

    public Integer getWaitPayCount() {
        return waitPayCount;
    }

    public Integer getWaitShipCount() {
        return waitShipCount;
    }

    public Integer getShippedCount() {
        return shippedCount;
    }

    public Integer getAfterSaleCount() {
        return afterSaleCount;
    }
}
