/*
 * Carries eight boolean order-state flags across Android component boundaries by packing each one
 * into a single byte of a Parcel. writeToParcel and the Parcel constructor must walk the fields in
 * the same order, because the parcel holds no field names.
 */
package com.mq.kiddo.mall.ui.order.repository;

import android.os.Parcel;
import android.os.Parcelable;

public class FlagsBean implements Parcelable {
   public boolean afterSale;
   public boolean afterSaleInvalid;
   public boolean aftersaleCloseOrder;
   public static final Creator<FlagsBean> CREATOR = new Creator<FlagsBean>() {
      @Override
      public FlagsBean createFromParcel(Parcel src) {
         return new FlagsBean(src);
      }

      @Override
      public FlagsBean[] newArray(int size) {
         return new FlagsBean[size];
      }
   };
   public boolean containAfterSale;
   public boolean extReceipt;
   public boolean partSendGoods;
   public boolean refund;
   public boolean reviewd;

   /**
    * Any nonzero byte reads as true. For example, a FlagsBean with only refund set writes the
    * bytes 0,0,0,0,0,0,1,0, and reading them back leaves refund true and the other seven flags
    * false.
    */
   public FlagsBean(Parcel in) {
      this.afterSale = in.readByte() != 0;
      this.afterSaleInvalid = in.readByte() != 0;
      this.aftersaleCloseOrder = in.readByte() != 0;
      this.containAfterSale = in.readByte() != 0;
      this.extReceipt = in.readByte() != 0;
      this.partSendGoods = in.readByte() != 0;
      this.refund = in.readByte() != 0;
      this.reviewd = in.readByte() != 0;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // Each flag is written as 1 for true or 0 for false, one byte per field, eight bytes in
      // total.
      dest.writeByte((byte)(this.afterSale ? 1 : 0));
      dest.writeByte((byte)(this.afterSaleInvalid ? 1 : 0));
      dest.writeByte((byte)(this.aftersaleCloseOrder ? 1 : 0));
      dest.writeByte((byte)(this.containAfterSale ? 1 : 0));
      dest.writeByte((byte)(this.extReceipt ? 1 : 0));
      dest.writeByte((byte)(this.partSendGoods ? 1 : 0));
      dest.writeByte((byte)(this.refund ? 1 : 0));
      dest.writeByte((byte)(this.reviewd ? 1 : 0));
   }
}
