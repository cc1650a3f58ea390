/*
 * Serializable pair of item id and SKU id, both final, set to empty strings by the only
 * constructor and read through getters.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class GoodsCouponItem implements Serializable {
    private final String itemId;

    private final String skuId;

    public GoodsCouponItem() {
        this.itemId = "";

        this.skuId = "";
    }

    public final String getItemId() {
        return this.itemId;
    }

    public final String getSkuId() {
        return this.skuId;
    }
}
