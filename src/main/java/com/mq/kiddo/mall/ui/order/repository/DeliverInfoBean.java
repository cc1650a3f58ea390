/*
 * Carries a receiver's address and contact fields between Android components by writing them to,
 * and reading them from, a Parcel in one fixed order. The only constructor takes a Parcel, so
 * instances are rebuilt from parcel data.
 */
package com.mq.kiddo.mall.ui.order.repository;

import android.os.Parcel;
import android.os.Parcelable;

public class DeliverInfoBean implements Parcelable {
   public String areaName;
   public String cityName;
   /**
    * Android looks up this public static CREATOR to rebuild instances from a Parcel; newArray only
    * allocates a null-filled array of the given size.
    */
   public static final Creator<DeliverInfoBean> CREATOR = new Creator<DeliverInfoBean>() {
      @Override
      public DeliverInfoBean createFromParcel(Parcel parcel) {
         return new DeliverInfoBean(parcel);
      }

      @Override
      public DeliverInfoBean[] newArray(int size) {
         return new DeliverInfoBean[size];
      }
   };
   public String detail;
   public String provinceName;
   public String receiverName;
   public String receiverPhone;

   /**
    * Reads the six strings in exactly the order writeToParcel writes them. Reordering or adding a
    * field on one side only would shift every later value into the wrong field.
    */
   public DeliverInfoBean(Parcel parcel) {
      this.areaName = parcel.readString();
      this.cityName = parcel.readString();
      this.detail = parcel.readString();
      this.provinceName = parcel.readString();
      this.receiverName = parcel.readString();
      this.receiverPhone = parcel.readString();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.areaName);
      parcel.writeString(this.cityName);
      parcel.writeString(this.detail);
      parcel.writeString(this.provinceName);
      parcel.writeString(this.receiverName);
      parcel.writeString(this.receiverPhone);
   }
}
