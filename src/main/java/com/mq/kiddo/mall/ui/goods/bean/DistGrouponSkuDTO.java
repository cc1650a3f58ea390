/*
 * Serializable per-SKU pricing record with four doubles, an int inventory count and a SKU id. The
 * numeric fields are not final but have no setters, so a new instance reports 0.0 and 0. The
 * constructor only sets skuId, to an empty string.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class DistGrouponSkuDTO implements Serializable {

    private double maxProfitSubsidizePrice;

    private double memberPrice;

    private double salePrice;

    private final String skuId;

    private double subsidizePrice;

    private int useInventory;

    public DistGrouponSkuDTO() {
        this.skuId = "";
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
