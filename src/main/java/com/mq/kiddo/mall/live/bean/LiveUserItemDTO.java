/*
 * Holds six string fields that start as empty strings and exposes them through getters only. A
 * field that is never assigned comes back as "" rather than null.
 */
package com.mq.kiddo.mall.live.bean;


public final class LiveUserItemDTO {
    private String gmtCreate = "";
    private String gmtModified = "";
    private String id = "";
    private String itemId = "";
    private String status = "";
    private String userId = "";

    public final String getGmtCreate() {
        return this.gmtCreate;
    }

    public final String getGmtModified() {
        return this.gmtModified;
    }

    public final String getId() {
        return this.id;
    }

    public final String getItemId() {
        return this.itemId;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getUserId() {
        return this.userId;
    }

    public LiveUserItemDTO() {
    }
}
