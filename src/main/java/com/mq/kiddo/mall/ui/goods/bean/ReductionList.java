/*
 * Holds one reduction rule with an id, a rule type string, and threshold and discount amounts. The
 * two strings are final and start as "", while threshold and discount default to 0.0 with no
 * setters.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class ReductionList implements Serializable {


    private double discount;
    private final String reductionId;
    private final String ruleType;
    private double threshold;

    public ReductionList() {
        reductionId = "";
        ruleType = "";
    }

    public final double getDiscount() {
        return discount;
    }

    public final String getReductionId() {
        return reductionId;
    }

    public final String getRuleType() {
        return ruleType;
    }

    public final double getThreshold() {
        return threshold;
    }

}
