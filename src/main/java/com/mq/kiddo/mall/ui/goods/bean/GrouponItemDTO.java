/*
 * Holds the price bounds of a groupon item. These are min and max pairs for the sale, member and
 * subsidize prices, plus a max profit subsidize price and a purchase limit. The doubles default to
 * 0.0, and the class exposes getters only.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class GrouponItemDTO implements Serializable {

    private double minMemberPrice;
    private double minSalePrice;
    /**
     * limitBuyNum is stored as a String, not a number, so a caller must parse it. The default ""
     * makes Integer.parseInt throw NumberFormatException.
     */
    private final String limitBuyNum;
    private double maxMemberPrice;
    private double maxProfitSubsidizePrice;
    private double maxSalePrice;
    private double maxSubsidizePrice;
    private double minSubsidizePrice;

    public GrouponItemDTO() {
        limitBuyNum = "";
    }

    public final String getLimitBuyNum() {
        return this.limitBuyNum;
    }

    public final double getMaxMemberPrice() {
        return this.maxMemberPrice;
    }

    public final double getMaxProfitSubsidizePrice() {
        return this.maxProfitSubsidizePrice;
    }

    public final double getMaxSalePrice() {
        return this.maxSalePrice;
    }

    public final double getMaxSubsidizePrice() {
        return this.maxSubsidizePrice;
    }

    public final double getMinMemberPrice() {
        return this.minMemberPrice;
    }

    public final double getMinSalePrice() {
        return this.minSalePrice;
    }

    public final double getMinSubsidizePrice() {
        return this.minSubsidizePrice;
    }

}
