/*
 * Parcels coupon pricing details for placing an order in a fixed order: id, discount fee, optional
 * all-item flag, then total price. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them, and CREATOR delegates to that constructor.
 */
package com.mq.kiddo.mall.ui.goods.bean

import android.os.Parcel
import android.os.Parcelable

data class PlaceOrderCouponInfo(
    val couponId: String,
    val discountFee: Double,
    val isAllItemDiscount: Boolean?,
    val totalItemPrice: Double
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readDouble(),
        with(parcel) { if (readInt() == 0) null else readInt() != 0 },
        parcel.readDouble()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(couponId)
        parcel.writeDouble(discountFee)
        if (isAllItemDiscount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isAllItemDiscount) 1 else 0)
        }
        parcel.writeDouble(totalItemPrice)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlaceOrderCouponInfo> {
        override fun createFromParcel(parcel: Parcel): PlaceOrderCouponInfo {
            return PlaceOrderCouponInfo(parcel)
        }

        override fun newArray(size: Int): Array<PlaceOrderCouponInfo?> {
            return arrayOfNulls(size)
        }
    }
}
