/*
 * Serializable holder for three totals (favor, like and share), each kept as a string. Each one
 * starts as an empty string, and its setter throws on null through the Kotlin null checks.
 */
package com.mq.kiddo.mall.ui.moment.entity;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class BalalaEntity implements Serializable {
    private String favorTotalValue = "";
    private String likeTotalValue = "";
    private String shareTotalValue = "";

    public final String getFavorTotalValue() {
        return this.favorTotalValue;
    }

    public final void setFavorTotalValue(String str) {
        // checkNotNullParameter throws on null, so this setter can never store null.
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.favorTotalValue = str;
    }

    public final String getLikeTotalValue() {
        return this.likeTotalValue;
    }

    public final void setLikeTotalValue(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.likeTotalValue = str;
    }

    public final String getShareTotalValue() {
        return this.shareTotalValue;
    }

    public final void setShareTotalValue(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.shareTotalValue = str;
    }
}
