/*
 * Immutable holder of one non-null tag string, fixed at construction and read through getTag.
 */
package com.mq.kiddo.mall.entity;

import kotlin.jvm.internal.Intrinsics;

public final class SkuEvent {
    private final String tag;

    public SkuEvent(String tag) {
        // Passing null throws here, so getTag never returns null.
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.tag = tag;
    }

    public final String getTag() {
        return this.tag;
    }
}
