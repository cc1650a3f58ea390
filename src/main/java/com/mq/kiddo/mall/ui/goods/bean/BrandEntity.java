/*
 * Holds a serializable brand record: eight final String fields plus a list of resource DTOs. The
 * constructor sets the Strings to empty strings and the list to a new empty ArrayList, so no
 * getter returns null on a fresh instance.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class BrandEntity implements Serializable {

    private final String country;

    private final String gmtCreate;

    private final String gmtModified;

    private final String id;

    private final String info;

    private final String name;

    private final String orderSeq;

    private final String pictureUrl;

    /**
     * The list starts as an empty ArrayList. getResourceDTOS hands back this same instance, so
     * items a caller adds become part of this entity; final only stops the reference itself from
     * being replaced.
     */
    private final List<GoodsResourceDTO> resourceDTOS;

    public BrandEntity() {
        this.id = "";

        this.name = "";

        this.info = "";

        this.pictureUrl = "";

        this.gmtCreate = "";

        this.orderSeq = "";

        this.resourceDTOS = new ArrayList<>();

        this.gmtModified = "";

        this.country = "";
    }

    public final String getCountry() {
        return this.country;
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

    public final String getOrderSeq() {
        return this.orderSeq;
    }

    public final String getPictureUrl() {
        return this.pictureUrl;
    }

    public final List<GoodsResourceDTO> getResourceDTOS() {
        return this.resourceDTOS;
    }
}
