package com.mq.kiddo.mall.ui.main.bean;

import java.util.List;

import kotlin.Metadata;

/**
 * Wraps a list of PageReq. pageReqs is null until setPageReqs is called.
 */
@Metadata
public final class QueryPageNewBody {


    private List<PageReq> pageReqs;

    public final List<PageReq> getPageReqs() {
        return this.pageReqs;
    }

    public final void setPageReqs(List<PageReq> list) {
        this.pageReqs = list;
    }
}
