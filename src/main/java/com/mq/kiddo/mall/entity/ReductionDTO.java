/*
 * Holds a reduction's id and description strings, which default to empty, and two doubles,
 * discountFee and unableItemTotalPrice, which default to 0. CartCouponResultEntity exposes it
 * through getReductionDTO.
 */
package com.mq.kiddo.mall.entity;


public final class ReductionDTO {
    private double discountFee;
    private double unableItemTotalPrice;
    private String reductionId = "";
    private String discountDesc = "";
    private String unableItemDesc = "";

    public final String getDiscountDesc() {
        return this.discountDesc;
    }

    public final double getDiscountFee() {
        return this.discountFee;
    }

    public final String getReductionId() {
        return this.reductionId;
    }

    public final String getUnableItemDesc() {
        return this.unableItemDesc;
    }

    public final double getUnableItemTotalPrice() {
        return this.unableItemTotalPrice;
    }
}
