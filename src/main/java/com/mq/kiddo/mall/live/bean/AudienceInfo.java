/*
 * Holds three strings (member id, name, avatar) and lets Android pass them between components as a
 * Parcel. Equality and hashing use only the member id, so instances that differ only in name or
 * avatar count as the same entry in lists and hash sets.
 */
package com.mq.kiddo.mall.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.CommonUtils;

import java.util.Objects;

public class AudienceInfo implements Parcelable {

    private String memberId;
    private String name;
    private String avatar;

    public AudienceInfo() {
    }

    /**
     * Reads memberId, name and avatar in the same order writeToParcel writes them; changing the
     * order on one side alone would put values into the wrong fields.
     */
    public AudienceInfo(Parcel in) {
        memberId = in.readString();
        name = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberId);
        dest.writeString(name);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals treats two null member ids as equal, so two instances with no id compare
        // equal whatever their names.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AudienceInfo audience = (AudienceInfo) o;
        return Objects.equals(memberId, audience.memberId);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Hashes the member id only, matching equals; adding a field to one of the two methods
        // without the other would break HashMap and HashSet lookups.
        return Objects.hash(memberId);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = CommonUtils.newBuilderOf("AudienceInfo{memberId='");
        CommonUtils.appendCharBetween(stringBuilder, memberId, '\'', ", name='");
        CommonUtils.appendCharBetween(stringBuilder, name, '\'', ", avatar='");
        return CommonUtils.buildStringChars(stringBuilder, avatar, '\'', '}');
    }

    /**
     * Parcelable requires this static field to rebuild instances; createFromParcel delegates to
     * the Parcel constructor above.
     */
    public static final Creator<AudienceInfo> CREATOR = new Creator<AudienceInfo>() {
        @Override
        public AudienceInfo createFromParcel(Parcel in) {
            return new AudienceInfo(in);
        }

        @Override
        public AudienceInfo[] newArray(int size) {
            return new AudienceInfo[size];
        }
    };
}
