/*
 * Wraps a list of PageReq entries as one request body, stored by reference without checks.
 */
package com.mq.kiddo.mall.ui.main.bean;

import java.util.List;

public final class QueryPageNewBody {


    private List<PageReq> pageReqs;

    public final List<PageReq> getPageReqs() {
        return this.pageReqs;
    }

    public final void setPageReqs(List<PageReq> list) {
        this.pageReqs = list;
    }
}
