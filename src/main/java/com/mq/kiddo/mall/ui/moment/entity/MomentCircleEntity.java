/*
 * Circle record that can travel both through Java serialization and as an Android Parcel. The
 * parcel form carries eight fields in a fixed order: writeToParcel writes them and Creator reads
 * them back in the same sequence. circleGroupDTO is left out of the parcel, so a parceled copy
 * returns with the empty group the field initializer creates. The string setters throw on null,
 * but setCircleGroupDTO accepts any value, null included.
 */
package com.mq.kiddo.mall.ui.moment.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class MomentCircleEntity implements Serializable, Parcelable {
    /**
     * Android finds this static field by its name, CREATOR, when it rebuilds the object from a
     * Parcel.
     */
    public static final Parcelable.Creator<MomentCircleEntity> CREATOR = new Creator();
    private String background = "";
    private CircleGroupDTO circleGroupDTO = new CircleGroupDTO();
    private String groupId = "";
    private String icon = "";
    private String id = "";
    private boolean isFollow;
    private String name = "";
    private String type = "";
    /**
     * Starts at 0 and is carried through the parcel as an int.
     */
    private int userCount;

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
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

    /**
     * Unlike the string setters, this one has no null check and stores whatever it is given.
     */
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
        // Writes the plain fields; circleGroupDTO is not written. createFromParcel must read them
        // in this same order to keep reads in step with writes.
        out.writeString(this.background);
        out.writeString(this.groupId);
        out.writeString(this.icon);
        out.writeString(this.id);
        // The boolean is written as 1 or 0, and the read side treats any nonzero value as true.
        out.writeInt(this.isFollow ? 1 : 0);
        out.writeString(this.name);
        out.writeString(this.type);
        out.writeInt(this.userCount);
    }

    public static final class Creator implements Parcelable.Creator<MomentCircleEntity> {
        @Override
        public final MomentCircleEntity createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Mirrors writeToParcel. circleGroupDTO keeps its default value.
            MomentCircleEntity entity = new MomentCircleEntity();
            // Each read must match the write order exactly; inserting or moving a field on one
            // side alone shifts every later value.
            entity.background = parcel.readString();
            entity.groupId = parcel.readString();
            entity.icon = parcel.readString();
            entity.id = parcel.readString();
            entity.isFollow = parcel.readInt() != 0;
            entity.name = parcel.readString();
            entity.type = parcel.readString();
            entity.userCount = parcel.readInt();
            return entity;
        }

        @Override
        public final MomentCircleEntity[] newArray(int i) {
            // Returns an array of i nulls, as Parcelable.Creator requires for typed arrays.
            return new MomentCircleEntity[i];
        }
    }
}
