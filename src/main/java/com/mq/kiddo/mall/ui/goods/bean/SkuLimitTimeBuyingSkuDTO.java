/*
 * Holds a SKU's limit-time-buying prices: a limit price, a limit member price and a limit
 * subsidize price. All are doubles defaulting to 0.0, with getters only.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class SkuLimitTimeBuyingSkuDTO implements Serializable {

    private double limitMemberPrice;
    private double limitPrice;
    private double limitSubsidizePrice;

    public final double getLimitMemberPrice() {
        return this.limitMemberPrice;
    }

    public final double getLimitPrice() {
        return this.limitPrice;
    }

    public final double getLimitSubsidizePrice() {
        return this.limitSubsidizePrice;
    }

}
