/*
 * Describes a coupon: identity and status strings, receive and use rules, counts, a face value, a
 * threshold and a time window, plus a CouponTimeEntity with finer time settings. Through this
 * class only id and the receive flag can be changed; every other member is read-only. Strings
 * start empty and numbers at zero, while the two arrays and timeConfigDTO start null.
 */
package com.mq.kiddo.mall.entity;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class CouponEntity implements Serializable {
    private String id = "";
    private String gmtCreate = "";
    private String gmtModified = "";
    private String name = "";
    private String status = "";
    private String undertakeType = "";
    private String receiveType = "";
    private String timeType = "";
    private String timeConf = "";
    private String type = "";
    private String operateStatus = "";
    private String financialStatus = "";
    private String managerStatus = "";
    private String remark = "";
    private String userRe = "";
    private String extension = "";
    /**
     * Has no initializer, so getReceiveRules returns null on a fresh instance. Once set, the
     * getter hands out the array itself, so a caller that changes an element also changes this
     * coupon.
     */
    private String[] receiveRules;
    private int receiveTotalNum;
    /**
     * Null until assigned, so callers of getTimeConfigDTO must check it before reading its effect
     * fields.
     */
    private CouponTimeEntity timeConfigDTO;
    private int totalNum;
    /**
     * Like receiveRules, this is null by default and returned without copying.
     */
    private double[] useRules;
    private int userLimitNum;
    private double value;
    /**
     * startTime and endTime both default to 0, and nothing here checks that startTime is not after
     * endTime.
     */
    private long startTime;
    private long endTime;
    private double thresholdAmount;
    /**
     * Defaults to false, and setReceive is the only member that changes it.
     */
    private boolean isReceive;

    public final long getEndTime() {
        return this.endTime;
    }

    public final String getExtension() {
        return this.extension;
    }

    public final String getFinancialStatus() {
        return this.financialStatus;
    }

    public final String getGmtCreate() {
        return this.gmtCreate;
    }

    public final String getGmtModified() {
        return this.gmtModified;
    }

    public final String getId() {
        return this.id;
    }

    public final String getManagerStatus() {
        return this.managerStatus;
    }

    public final String getName() {
        return this.name;
    }

    public final String getOperateStatus() {
        return this.operateStatus;
    }

    public final String[] getReceiveRules() {
        return this.receiveRules;
    }

    public final int getReceiveTotalNum() {
        return this.receiveTotalNum;
    }

    public final String getReceiveType() {
        return this.receiveType;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final String getStatus() {
        return this.status;
    }

    public final double getThresholdAmount() {
        return this.thresholdAmount;
    }

    public final String getTimeConf() {
        return this.timeConf;
    }

    public final CouponTimeEntity getTimeConfigDTO() {
        return this.timeConfigDTO;
    }

    public final String getTimeType() {
        return this.timeType;
    }

    public final int getTotalNum() {
        return this.totalNum;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUndertakeType() {
        return this.undertakeType;
    }

    public final double[] getUseRules() {
        return this.useRules;
    }

    public final int getUserLimitNum() {
        return this.userLimitNum;
    }

    public final String getUserRe() {
        return this.userRe;
    }

    public final double getValue() {
        return this.value;
    }

    public final boolean isReceive() {
        return this.isReceive;
    }

    public final void setId(String id) {
        // Throws if id is null, so the field never loses its non-null value through this setter;
        // an empty string is still accepted.
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final void setReceive(boolean isReceive) {
        this.isReceive = isReceive;
    }
}
