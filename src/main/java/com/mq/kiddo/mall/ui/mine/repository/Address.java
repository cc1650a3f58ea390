/*
 * Holds one address and writes it into a Parcel and back, so it can travel in an Intent or Bundle.
 * writeToParcel and the Parcel constructor walk the fields in one fixed order: a long id, nine
 * strings and the int isDefault. CREATOR is how the framework rebuilds an instance from that
 * stream.
 */
package com.mq.kiddo.mall.ui.mine.repository;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One address of the user's address list. Passed to the edit screen as a Parcelable; isDefault is
 * 1 for the default address.
 */
public class Address implements Parcelable {

    private long id;
    private String receiverName;
    private String receiverPhone;
    private String provinceName;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String areaName;
    private String areaCode;
    private String detail;
    private int isDefault;

    /**
     * Leaves every field at its default: 0 for id and isDefault, null for the strings.
     */
    public Address() {
    }

    protected Address(Parcel in) {
        // Reads must follow writeToParcel's order exactly; a field added or moved in one place and
        // not the other shifts every later value.
        id = in.readLong();
        receiverName = in.readString();
        receiverPhone = in.readString();
        provinceName = in.readString();
        provinceCode = in.readString();
        cityName = in.readString();
        cityCode = in.readString();
        areaName = in.readString();
        areaCode = in.readString();
        detail = in.readString();
        isDefault = in.readInt();
    }

    /**
     * Parcelable classes need this static CREATOR; createFromParcel delegates to the Parcel
     * constructor and newArray makes an empty typed array.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getDetail() {
        return detail;
    }

    public int isDefault() {
        return isDefault;
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null; writeString and readString carry null through.
        dest.writeLong(id);
        dest.writeString(receiverName);
        dest.writeString(receiverPhone);
        dest.writeString(provinceName);
        dest.writeString(provinceCode);
        dest.writeString(cityName);
        dest.writeString(cityCode);
        dest.writeString(areaName);
        dest.writeString(areaCode);
        dest.writeString(detail);
        dest.writeInt(isDefault);
    }
}
