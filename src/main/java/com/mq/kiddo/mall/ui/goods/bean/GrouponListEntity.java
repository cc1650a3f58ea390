/*
 * Wraps a list of GrouponEntity entries with a total count. The list field has no initializer, so
 * getGrouponInfoResList returns null on a fresh instance and must be checked before iterating.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;
import java.util.List;

public final class GrouponListEntity implements Serializable {

    private List<GrouponEntity> grouponInfoResList;
    private int totalNum;

    public final List<GrouponEntity> getGrouponInfoResList() {
        return this.grouponInfoResList;
    }

    public final int getTotalNum() {
        return this.totalNum;
    }
}
