/*
 * Mutable pair of doubles, consumeAmount and memberDisCount. UserEntity.getExtensionInfo builds
 * one from the user's extension text, or returns a fresh one with both values at 0.
 */
package com.mq.kiddo.mall.entity;

import java.io.Serializable;


public final class ExtensionEntity implements Serializable {
    private double consumeAmount;
    private double memberDisCount;

    public final double getConsumeAmount() {
        return this.consumeAmount;
    }

    public final double getMemberDisCount() {
        return this.memberDisCount;
    }

    public final void setConsumeAmount(double consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    public final void setMemberDisCount(double memberDisCount) {
        this.memberDisCount = memberDisCount;
    }
}
