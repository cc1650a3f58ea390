/*
 * Represents one groupon entry: the groupon and template ids, the user's id, nickname and head
 * picture URL, and two counts. The string fields are final and start as "", and the class has
 * getters only.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class GrouponEntity implements Serializable {

    private final String grouponId;
    private final String userId;
    private final String nickName;
    private final String templateId;
    private final String headPicUrl;
    /**
     * limitNum and needNum have no setters in this class and read 0 by default, so a caller
     * computing progress from them must handle zero.
     */
    private int limitNum;
    private int needNum;

    public GrouponEntity() {
        grouponId = "";
        userId = "";
        nickName = "";
        templateId = "";
        headPicUrl = "";
    }

    public final String getGrouponId() {
        return this.grouponId;
    }

    public final String getHeadPicUrl() {
        return this.headPicUrl;
    }

    public final int getLimitNum() {
        return this.limitNum;
    }

    public final int getNeedNum() {
        return this.needNum;
    }

    public final String getNickName() {
        return this.nickName;
    }

    public final String getTemplateId() {
        return this.templateId;
    }

    public final String getUserId() {
        return this.userId;
    }

}
