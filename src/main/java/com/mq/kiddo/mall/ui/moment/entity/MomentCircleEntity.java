package com.mq.kiddo.mall.ui.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Circle entity that is both Serializable and Parcelable. Every string field starts empty and
 * userCount starts at 0.
 */
public final class MomentCircleEntity implements Serializable, Parcelable {
    public static final Parcelable.Creator<MomentCircleEntity> CREATOR = new Creator();
    private String background = "";
    /**
     * Starts non-null, but setCircleGroupDTO takes any value, so callers may get null after a set.
     */
    private CircleGroupDTO circleGroupDTO = new CircleGroupDTO();
    private String groupId = "";
    private String icon = "";
    private String id = "";
    private boolean isFollow;
    private String name = "";
    private String type = "";
    private int userCount;

    @Override
    public int describeContents() {
        // A value of 0 means the parcel carries no file descriptors.
        return 0;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.id = str;
    }

    public final String getGroupId() {
        return this.groupId;
    }

    public final void setGroupId(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.groupId = str;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.name = str;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.type = str;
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

    public final int getUserCount() {
        return this.userCount;
    }

    public final void setUserCount(int i) {
        this.userCount = i;
    }

    public final CircleGroupDTO getCircleGroupDTO() {
        return this.circleGroupDTO;
    }

    public final void setCircleGroupDTO(CircleGroupDTO circleGroupDTO) {
        this.circleGroupDTO = circleGroupDTO;
    }

    public final boolean isFollow() {
        return this.isFollow;
    }

    public final void setFollow(boolean z) {
        this.isFollow = z;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes a single int and none of the fields. createFromParcel must read exactly this one
        // int to keep reads in step with writes.
        out.writeInt(1);
    }

    public static final class Creator implements Parcelable.Creator<MomentCircleEntity> {
        @Override
        public final MomentCircleEntity createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Mirrors the single writeInt. The returned entity holds only its default field
            // values.
            parcel.readInt();
            return new MomentCircleEntity();
        }

        @Override
        public final MomentCircleEntity[] newArray(int i) {
            // Every element of the new array starts as null.
            return new MomentCircleEntity[i];
        }
    }
}
