/*
 * Holds one brand record as thirteen final String fields behind getters, and implements
 * Serializable so an instance can be written out as a whole. The single constructor gives every
 * field a non-null empty string, and no setter exists.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class Brand implements Serializable {

    private final String bizType;

    private final String country;

    /**
     * firstLetter and pinyin are stored independently of name. Neither value is derived from name
     * here, so the three can disagree if they are supplied that way.
     */
    private final String firstLetter;

    private final String gmtCreate;

    private final String gmtModified;

    private final String id;

    private final String info;

    private final String name;

    private final String pictureUrl;

    private final String pinyin;

    private final String status;

    private final String type;

    private final String version;

    /**
     * Fills all thirteen fields with empty strings. Leaving any one out would not compile, since
     * each field is final.
     */
    public Brand() {
        this.bizType = "";

        this.country = "";

        this.firstLetter = "";

        this.gmtCreate = "";

        this.gmtModified = "";

        this.id = "";

        this.info = "";

        this.name = "";

        this.pictureUrl = "";

        this.pinyin = "";

        this.status = "";

        this.type = "";

        this.version = "";
    }

    public final String getBizType() {
        return this.bizType;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getFirstLetter() {
        return this.firstLetter;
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

    public final String getInfo() {
        return this.info;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPictureUrl() {
        return this.pictureUrl;
    }

    public final String getPinyin() {
        return this.pinyin;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getType() {
        return this.type;
    }

    public final String getVersion() {
        return this.version;
    }
}
