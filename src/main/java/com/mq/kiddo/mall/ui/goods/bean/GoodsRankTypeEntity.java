/*
 * A mutable bean for one category entry in the hot-sales ranking, with fourteen string fields that
 * each have a getter and a setter. Every field starts as an empty string, so a new instance never
 * returns null until a setter stores null. Unlike the other goods beans here, it does not
 * implement Serializable.
 */
package com.mq.kiddo.mall.ui.goods.bean;

/**
 * 热销 - 分类实体
 */
public final class GoodsRankTypeEntity {
    /**
     * The defaults come from field initializers because the class declares no constructor and gets
     * the implicit no-argument one.
     */
    private String id="";
    private String pid="";
    private String title="";
    private String pictureUrl="";
    private String status="";
    /**
     * Kept as a String, so sorting by it compares text: "10" comes before "9" unless callers parse
     * it to a number first.
     */
    private String orderSeq="";
    private String operatorId="";
    /**
     * The level is also text, so numeric comparisons need parsing, and an empty default parses as
     * no number.
     */
    private String level="";
    private String gmtCreate="";
    private String gmtModified="";
    private String cateType="";
    private String rootCateId="";
    private String bizType="";
    private String country="";

    public final String getId() {
        return this.id;
    }

    /**
     * Like every setter here, stores the value unchecked; null overwrites the empty default, and
     * getId then returns null.
     */
    public final void setId(String id) {
        this.id = id;
    }

    public final String getPid() {
        return this.pid;
    }

    public final void setPid(String pid) {
        this.pid = pid;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getPictureUrl() {
        return this.pictureUrl;
    }

    public final void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getOrderSeq() {
        return this.orderSeq;
    }

    public final void setOrderSeq(String orderSeq) {
        this.orderSeq = orderSeq;
    }

    public final String getOperatorId() {
        return this.operatorId;
    }

    public final void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public final String getLevel() {
        return this.level;
    }

    public final void setLevel(String level) {
        this.level = level;
    }

    public final String getGmtCreate() {
        return this.gmtCreate;
    }

    /**
     * The time fields are plain strings, so no format is checked when they are set.
     */
    public final void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public final String getGmtModified() {
        return this.gmtModified;
    }

    public final void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public final String getCateType() {
        return this.cateType;
    }

    public final void setCateType(String cateType) {
        this.cateType = cateType;
    }

    public final String getRootCateId() {
        return this.rootCateId;
    }

    public final void setRootCateId(String rootCateId) {
        this.rootCateId = rootCateId;
    }

    public final String getBizType() {
        return this.bizType;
    }

    public final void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public final String getCountry() {
        return this.country;
    }

    /**
     * The last field set here; the class adds no equals, hashCode or toString, so two entries with
     * equal fields still compare by identity.
     */
    public final void setCountry(String country) {
        this.country = country;
    }


}
