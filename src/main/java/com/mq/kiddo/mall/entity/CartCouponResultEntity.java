/*
 * Groups a coupon computation result with member-saving, reduction and subsidy figures, and
 * exposes them through getters only.
 */
package com.mq.kiddo.mall.entity;


public final class CartCouponResultEntity {
    private CartCouponDiscount computeResponse;
    private double memberSaveFee;
    private ReductionDTO reductionDTO;
    private double subsidyFee;
    /**
     * Starts as an empty string. computeResponse and reductionDTO stay null until assigned, so
     * callers must null-check those two getters.
     */
    private String memberSaveDesc = "";

    public final CartCouponDiscount getComputeResponse() {
        return this.computeResponse;
    }

    public final String getMemberSaveDesc() {
        return this.memberSaveDesc;
    }

    public final double getMemberSaveFee() {
        return this.memberSaveFee;
    }

    public final ReductionDTO getReductionDTO() {
        return this.reductionDTO;
    }

    public final double getSubsidyFee() {
        return this.subsidyFee;
    }
}
