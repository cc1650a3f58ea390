/*
 * Moves a remark, an int type plus a text string, between Android components as a Parcelable.
 * writeToParcel writes the two fields and the Parcel constructor reads them back in the same
 * order.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RemarkDTOBean implements Parcelable {
    public int type;
    /**
     * Android rebuilds Parcelable objects through a static CREATOR, and this one delegates to the
     * Parcel constructor or allocates an empty array of the requested size.
     */
    public static final Creator<RemarkDTOBean> CREATOR = new Creator<RemarkDTOBean>() {
        @Override
        public RemarkDTOBean createFromParcel(Parcel in) {
            return new RemarkDTOBean(in);
        }

        @Override
        public RemarkDTOBean[] newArray(int size) {
            return new RemarkDTOBean[size];
        }
    };
    public String remark;


    /**
     * The reads must stay in the same order as writeToParcel (int first, then string). Swapping or
     * adding fields on only one side corrupts every value read after that point.
     */
    public RemarkDTOBean(Parcel in) {
        type = in.readInt();
        remark = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeString(remark);

    }
}
