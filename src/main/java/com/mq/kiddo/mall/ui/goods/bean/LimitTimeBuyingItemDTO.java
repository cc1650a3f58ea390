/*
 * Holds min and max bounds for the limit price, the limit member price and the limit subsidize
 * price. There is no explicit constructor, so all six doubles read 0.0 by default, and the class
 * exposes getters only.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class LimitTimeBuyingItemDTO implements Serializable {

    private double maxLimitMemberPrice;
    private double maxLimitPrice;
    private double maxLimitSubsidizePrice;
    private double minLimitMemberPrice;
    private double minLimitPrice;
    private double minLimitSubsidizePrice;

    public final double getMaxLimitMemberPrice() {
        return this.maxLimitMemberPrice;
    }

    public final double getMaxLimitPrice() {
        return this.maxLimitPrice;
    }

    public final double getMaxLimitSubsidizePrice() {
        return this.maxLimitSubsidizePrice;
    }

    public final double getMinLimitMemberPrice() {
        return this.minLimitMemberPrice;
    }

    public final double getMinLimitPrice() {
        return this.minLimitPrice;
    }

    public final double getMinLimitSubsidizePrice() {
        return this.minLimitSubsidizePrice;
    }
}
