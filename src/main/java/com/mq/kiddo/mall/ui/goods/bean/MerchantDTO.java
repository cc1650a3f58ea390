/*
 * Describes a merchant: its id, name, status, version, creation and modification timestamps, and a
 * deletion marker. All are final strings that the constructor sets to "", with getters only.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;

public final class MerchantDTO implements Serializable {
    private final String gmtCreate;
    private final String gmtModified;
    private final String id;
    private final String isDelete;
    private final String merchantName;
    private final String status;
    private final String version;

    public MerchantDTO() {
        id = "";
        merchantName = "";
        gmtCreate = "";
        gmtModified = "";
        status = "";
        isDelete = "";
        version = "";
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

    public final String getMerchantName() {
        return this.merchantName;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getVersion() {
        return this.version;
    }

    /**
     * Returns the deletion marker as a String rather than a boolean, so callers compare its text.
     */
    public final String isDelete() {
        return this.isDelete;
    }

}
