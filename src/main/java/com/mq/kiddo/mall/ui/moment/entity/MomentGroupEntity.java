/*
 * Serializable holder of a group's id, name, orderSeq string and an int isQuery value, all read
 * and written directly with no validation.
 */
package com.mq.kiddo.mall.ui.moment.entity;

import java.io.Serializable;

public final class MomentGroupEntity implements Serializable {
    private String id = "";
    private String name = "";
    private String orderSeq = "";
    private int isQuery;

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getOrderSeq() {
        return this.orderSeq;
    }

    /**
     * isQuery is an int, not a boolean, and defaults to 0. Its getter keeps the is prefix, while
     * its setter is named setQuery.
     */
    public final int isQuery() {
        return this.isQuery;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOrderSeq(String orderSeq) {
        this.orderSeq = orderSeq;
    }

    public final void setQuery(int isQuery) {
        this.isQuery = isQuery;
    }
}
