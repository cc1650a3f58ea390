/*
 * Holds a coupon's effect window as numbers: start and end as long, the hour as int and the gap as
 * double. A CouponCommentEntity beside them carries text fields of the same names.
 */
package com.mq.kiddo.mall.entity;

import java.io.Serializable;


public final class CouponTimeEntity implements Serializable {
    /**
     * Null by default, while the numeric fields start at 0.
     */
    private CouponCommentEntity comment;
    private long effectEndTime;
    private double effectGapHour;
    private int effectHour;
    private long effectStartTime;

    public final CouponCommentEntity getComment() {
        return this.comment;
    }

    public final long getEffectEndTime() {
        return this.effectEndTime;
    }

    public final double getEffectGapHour() {
        return this.effectGapHour;
    }

    public final int getEffectHour() {
        return this.effectHour;
    }

    public final long getEffectStartTime() {
        return this.effectStartTime;
    }
}
