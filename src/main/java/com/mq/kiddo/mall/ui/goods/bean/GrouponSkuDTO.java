/*
 * Carries the groupon pricing of one SKU (sale, member, subsidize and max profit subsidize prices)
 * and its useInventory count. skuId is the only final string and starts as "".
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class GrouponSkuDTO implements Serializable {

    private final String skuId;
    private double maxProfitSubsidizePrice;
    private double memberPrice;
    private double salePrice;
    private double subsidizePrice;
    /**
     * useInventory is an int that defaults to 0 and has no setter here.
     */
    private int useInventory;

    public GrouponSkuDTO() {
        skuId = "";
    }

    public final double getMaxProfitSubsidizePrice() {
        return this.maxProfitSubsidizePrice;
    }

    public final double getMemberPrice() {
        return this.memberPrice;
    }

    public final double getSalePrice() {
        return this.salePrice;
    }

    public final String getSkuId() {
        return this.skuId;
    }

    public final double getSubsidizePrice() {
        return this.subsidizePrice;
    }

    public final int getUseInventory() {
        return this.useInventory;
    }
}
