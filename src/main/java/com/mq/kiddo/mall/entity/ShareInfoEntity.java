/*
 * Carries the share data held by GrouponShareEntity: a QR code string, a short link, link error
 * text and invite content. Each field can be read and replaced on its own.
 */
package com.mq.kiddo.mall.entity;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Fields start as empty strings rather than null, and every field is a String. Each setter passes
 * its argument to Intrinsics.checkNotNullParameter before storing it.
 */
public final class ShareInfoEntity implements Serializable {
    /**
     * With the "" default, a fresh instance has no QR code value, so deciding whether one was
     * supplied means testing for emptiness.
     */
    private String shareQrcode = "";
    private String shortLink = "";
    /**
     * Empty by default. setLinkError takes any non-null text, so passing an empty string clears it
     * back to the default.
     */
    private String linkError = "";
    private String inviteContent = "";

    public final String getInviteContent() {
        return this.inviteContent;
    }

    public final String getLinkError() {
        return this.linkError;
    }

    public final String getShareQrcode() {
        return this.shareQrcode;
    }

    public final String getShortLink() {
        return this.shortLink;
    }

    public final void setInviteContent(String inviteContent) {
        // The second argument is only the label that goes into the exception text when null is
        // passed.
        Intrinsics.checkNotNullParameter(inviteContent, "<set-?>");
        this.inviteContent = inviteContent;
    }

    public final void setLinkError(String linkError) {
        Intrinsics.checkNotNullParameter(linkError, "<set-?>");
        this.linkError = linkError;
    }

    public final void setShareQrcode(String shareQrcode) {
        Intrinsics.checkNotNullParameter(shareQrcode, "<set-?>");
        this.shareQrcode = shareQrcode;
    }

    public final void setShortLink(String shortLink) {
        Intrinsics.checkNotNullParameter(shortLink, "<set-?>");
        this.shortLink = shortLink;
    }
}
