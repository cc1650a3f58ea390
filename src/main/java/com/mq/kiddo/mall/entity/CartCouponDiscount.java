/*
 * Holds two read-only double amounts, couponValue and totalDiscount, which both start at 0; no
 * setter is declared.
 */
package com.mq.kiddo.mall.entity;


public final class CartCouponDiscount {
    private double couponValue;
    private double totalDiscount;

    public final double getCouponValue() {
        return this.couponValue;
    }

    public final double getTotalDiscount() {
        return this.totalDiscount;
    }
}
