package com.mq.kiddo.mall.entity;

import p.Metadata;
import p.u.c.Intrinsics;

@Metadata
public final class SkuEvent {
    private final String tag;

    /**
     * The tag is fixed at construction and there is no setter.
     */
    public SkuEvent(String tag) {
        Intrinsics.g(tag, "tag");
        this.tag = tag;
    }

    public final String getTag() {
        return this.tag;
    }
}
