/*
 * Holds one offline remittance record and moves it between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel handle the same fields in the same order, and CREATOR lets
 * the framework rebuild instances from a Parcel. Any new field must be added to both methods at
 * the same position, or every value after it is read into the wrong field.
 */
package com.mq.kiddo.mall.ui.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryOfflineRemitBean implements Parcelable {

    public String accountName;
    public double amount;
    public String bankName;
    public String cardNumber;
    public long gmtCreate;
    public long gmtModified;
    public long id;
    public int payType;
    public String resources;
    public String remark;
    public int status;
    public int type;
    public long userId;

    /**
     * Has an explicit initializer of 0, unlike the other fields, and is the last value written and
     * read.
     */
    public int processEndFlag = 0;

    /**
     * Reads fields in the exact order writeToParcel writes them; remark comes after userId here,
     * not where it is declared, and both methods must keep that order.
     */
    public QueryOfflineRemitBean(Parcel parcel) {
        this.accountName = parcel.readString();
        this.amount = parcel.readDouble();
        this.bankName = parcel.readString();
        this.cardNumber = parcel.readString();
        this.gmtCreate = parcel.readLong();
        this.gmtModified = parcel.readLong();
        this.id = parcel.readLong();
        this.payType = parcel.readInt();
        this.resources = parcel.readString();
        this.status = parcel.readInt();
        this.type = parcel.readInt();
        this.userId = parcel.readLong();
        this.remark = parcel.readString();
        this.processEndFlag = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountName);
        parcel.writeDouble(this.amount);
        parcel.writeString(this.bankName);
        parcel.writeString(this.cardNumber);
        parcel.writeLong(this.gmtCreate);
        parcel.writeLong(this.gmtModified);
        parcel.writeLong(this.id);
        parcel.writeInt(this.payType);
        parcel.writeString(this.resources);
        parcel.writeInt(this.status);
        parcel.writeInt(this.type);
        parcel.writeLong(this.userId);
        parcel.writeString(this.remark);
        parcel.writeInt(this.processEndFlag);
    }

    /**
     * Required by Parcelable: createFromParcel rebuilds one bean through the Parcel constructor
     * and newArray allocates typed arrays.
     */
    public static final Creator<QueryOfflineRemitBean> CREATOR = new Creator<QueryOfflineRemitBean>() {
        @Override
        public QueryOfflineRemitBean createFromParcel(Parcel parcel) {
            return new QueryOfflineRemitBean(parcel);
        }

        @Override
        public QueryOfflineRemitBean[] newArray(int size) {
            return new QueryOfflineRemitBean[size];
        }
    };
}
