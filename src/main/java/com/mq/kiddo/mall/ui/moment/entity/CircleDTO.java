/*
 * Serializable circle record holding an id, a name, an icon and a background, each stored as a
 * string that starts empty. It also holds follow and select flags, both starting false. Each
 * string setter throws when passed null. The boolean setters take any value and carry no logic.
 */
package com.mq.kiddo.mall.ui.moment.entity;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class CircleDTO implements Serializable {
    private String background = "";
    private String icon = "";
    private String id = "";
    private boolean isFollow;
    /**
     * This is a plain flag; the class neither reads nor changes it on its own.
     */
    private boolean isSelect;
    private String name = "";

    public final String getId() {
        return this.id;
    }

    public final void setId(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.id = str;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.name = str;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final void setIcon(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.icon = str;
    }

    public final String getBackground() {
        return this.background;
    }

    public final void setBackground(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.background = str;
    }

    public final boolean isFollow() {
        return this.isFollow;
    }

    public final void setFollow(boolean z) {
        this.isFollow = z;
    }

    public final boolean isSelect() {
        return this.isSelect;
    }

    public final void setSelect(boolean z) {
        this.isSelect = z;
    }
}
