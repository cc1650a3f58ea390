package com.mq.kiddo.mall.ui.moment.entity;

import java.io.Serializable;

import p.u.c.Intrinsics;

/**
 * The three totals are held as strings, and a new instance starts with each one empty.
 */
public final class BalalaEntity implements Serializable {
    private String favorTotalValue = "";
    private String likeTotalValue = "";
    private String shareTotalValue = "";

    public final String getFavorTotalValue() {
        return this.favorTotalValue;
    }

    public final void setFavorTotalValue(String str) {
        Intrinsics.g(str, "<set-?>");
        this.favorTotalValue = str;
    }

    public final String getLikeTotalValue() {
        return this.likeTotalValue;
    }

    public final void setLikeTotalValue(String str) {
        Intrinsics.g(str, "<set-?>");
        this.likeTotalValue = str;
    }

    public final String getShareTotalValue() {
        return this.shareTotalValue;
    }

    public final void setShareTotalValue(String str) {
        Intrinsics.g(str, "<set-?>");
        this.shareTotalValue = str;
    }
}
