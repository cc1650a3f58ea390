/*
 * Carries three min/max pairs of doubles, for commission, member price and sale price. There is no
 * explicit constructor and no setter, so for an instance built with new every value stays at
 * Java's default of 0.0. Nothing here enforces that a min is at most its max.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class DistGrouponItemDTO implements Serializable {

    private double maxCommission;

    private double maxMemberPrice;

    private double maxSalePrice;

    private double minCommission;

    private double minMemberPrice;

    private double minSalePrice;

    public final double getMaxCommission() {
        return this.maxCommission;
    }

    public final double getMaxMemberPrice() {
        return this.maxMemberPrice;
    }

    public final double getMaxSalePrice() {
        return this.maxSalePrice;
    }

    public final double getMinCommission() {
        return this.minCommission;
    }

    public final double getMinMemberPrice() {
        return this.minMemberPrice;
    }

    public final double getMinSalePrice() {
        return this.minSalePrice;
    }
}
