/*
 * Holds one banner record as thirteen read-only String fields exposed through plain getters. Every
 * field is final and the only constructor sets each one to an empty string, so a getter on a
 * freshly built instance returns a non-null empty string rather than null.
 */
package com.mq.kiddo.mall.ui.goods.bean;

public final class BannerEntity {

    private final String bannerName;

    private final String endTime;

    private final String extension;

    private final String gmtCreate;

    private final String gmtModified;

    private final String id;

    private final String jumpParameter;

    /**
     * jumpType and jumpParameter are kept as two separate raw strings. Nothing here checks that
     * they belong together, so any pairing of the two is up to the reader.
     */
    private final String jumpType;

    private final String orderSeq;

    private final String pictureUrl;

    /**
     * startTime, endTime and orderSeq are Strings, not numbers or dates. Sorting by them or
     * comparing times needs parsing by the caller, because no conversion happens in this class.
     */
    private final String startTime;

    private final String status;

    private final String type;

    public BannerEntity() {
        this.id = "";

        this.gmtCreate = "";

        this.gmtModified = "";

        this.bannerName = "";

        this.pictureUrl = "";

        this.jumpType = "";

        this.jumpParameter = "";

        this.type = "";

        this.startTime = "";

        this.endTime = "";

        this.orderSeq = "";

        this.status = "";

        this.extension = "";
    }

    public final String getBannerName() {
        return this.bannerName;
    }

    public final String getEndTime() {
        return this.endTime;
    }

    public final String getExtension() {
        return this.extension;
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

    public final String getJumpParameter() {
        return this.jumpParameter;
    }

    public final String getJumpType() {
        return this.jumpType;
    }

    public final String getOrderSeq() {
        return this.orderSeq;
    }

    public final String getPictureUrl() {
        return this.pictureUrl;
    }

    public final String getStartTime() {
        return this.startTime;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getType() {
        return this.type;
    }
}
