/*
 * Describes one featured-recommendation group: its id, time fields as text, name, status and the
 * GoodsEntity items it contains.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精选推荐实体
 */
public final class GoodsFeaturedEntity implements Serializable {

    private final String id;
    private String gmtCreate;
    private final String gmtModified;
    private final String groupName;
    private final String status;
    private final List<GoodsEntity> itemDTOS;

    /**
     * Leaves every field non-null: the strings empty and itemDTOS an empty ArrayList; only
     * gmtCreate is non-final and can later be replaced through setGmtCreate.
     */
    public GoodsFeaturedEntity() {
        id = "";
        gmtCreate = "";
        gmtModified = "";
        groupName = "";
        status = "";
        itemDTOS = new ArrayList<>();
    }

    public final String getId() {
        return id;
    }

    public final String getGmtCreate() {
        return gmtCreate;
    }

    public final String getGmtModified() {
        return gmtModified;
    }

    public final String getGroupName() {
        return groupName;
    }

    public final String getStatus() {
        return status;
    }

    /**
     * Returns the live list, so callers that add or remove items change this group.
     */
    public final List<GoodsEntity> getItemDTOS() {
        return itemDTOS;
    }

    public final void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
