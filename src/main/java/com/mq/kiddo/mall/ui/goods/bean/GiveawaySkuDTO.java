/*
 * Serializable record of one giveaway line: activity, item and SKU ids, item name, specification,
 * a resource string and an integer quantity. The constructor fills the six Strings with empty
 * strings. quantity is not final but has no setter, so it stays 0 on a new instance.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class GiveawaySkuDTO implements Serializable {

    private final String activityId;

    private final String itemId;

    private final String itemName;

    /**
     * itemResource is a single String, unlike the List of resource DTOs held by BrandEntity.
     */
    private final String itemResource;

    private int quantity;

    private final String skuId;

    private final String specification;

    public GiveawaySkuDTO() {
        this.itemId = "";

        this.activityId = "";

        this.skuId = "";

        this.itemName = "";

        this.specification = "";

        this.itemResource = "";
    }

    public final String getActivityId() {
        return this.activityId;
    }

    public final String getItemId() {
        return this.itemId;
    }

    public final String getItemName() {
        return this.itemName;
    }

    public final String getItemResource() {
        return this.itemResource;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final String getSkuId() {
        return this.skuId;
    }

    public final String getSpecification() {
        return this.specification;
    }
}
