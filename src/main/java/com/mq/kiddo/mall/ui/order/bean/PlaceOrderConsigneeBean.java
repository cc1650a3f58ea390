/*
 * Receiver address and contact for placing an order, made Parcelable so it can travel in a Bundle
 * or Intent. The public fields are written to a Parcel in a fixed order and read back by the
 * Parcel constructor in the same order. CREATOR is what the platform uses to rebuild instances.
 * Any field added later must be written and read at the same position in both methods, or every
 * later field will be read from the wrong slot.
 */
package com.mq.kiddo.mall.ui.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceOrderConsigneeBean implements Parcelable {

    public String provinceName;
    public String cityName;
    public String areaName;
    public String streetName;
    public String detail;
    public String receiverName;
    public String receiverPhone;
    public Long id;

    public PlaceOrderConsigneeBean() {
    }

    /**
     * Reads must follow the exact order of writeToParcel; the seven strings first, then id.
     */
    public PlaceOrderConsigneeBean(Parcel in) {
        provinceName = in.readString();
        cityName = in.readString();
        areaName = in.readString();
        streetName = in.readString();
        detail = in.readString();
        receiverName = in.readString();
        receiverPhone = in.readString();
        // readValue returns null when a null id was written, so the boxed Long round-trips as null
        // instead of failing.
        id = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract; the platform calls createFromParcel to rebuild a single
     * object and newArray for typed arrays.
     */
    public static final Creator<PlaceOrderConsigneeBean> CREATOR = new Creator<PlaceOrderConsigneeBean>() {
        @Override
        public PlaceOrderConsigneeBean createFromParcel(Parcel in) {
            return new PlaceOrderConsigneeBean(in);
        }

        @Override
        public PlaceOrderConsigneeBean[] newArray(int size) {
            return new PlaceOrderConsigneeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(areaName);
        dest.writeString(streetName);
        dest.writeString(detail);
        dest.writeString(receiverName);
        dest.writeString(receiverPhone);
        // id is written as a value, so a null id is kept and restored as null.
        dest.writeValue(id);
    }
}
