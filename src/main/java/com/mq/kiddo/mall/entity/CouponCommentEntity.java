/*
 * Holds four effect-time values as text and is reached from CouponTimeEntity through its comment
 * field.
 */
package com.mq.kiddo.mall.entity;

import java.io.Serializable;


public final class CouponCommentEntity implements Serializable {
    /**
     * Each field defaults to an empty string rather than null, and no setter is declared, so a
     * fresh instance returns "" from every getter.
     */
    private String effectStartTime = "";
    private String effectEndTime = "";
    private String effectHour = "";
    private String effectGapHour = "";

    public final String getEffectEndTime() {
        return this.effectEndTime;
    }

    public final String getEffectGapHour() {
        return this.effectGapHour;
    }

    public final String getEffectHour() {
        return this.effectHour;
    }

    public final String getEffectStartTime() {
        return this.effectStartTime;
    }
}
