/*
 * Parcels a single optional discount fee by writing a 0 flag for null, or a 1 followed by the
 * double. The Parcel constructor mirrors that layout, and the companion CREATOR delegates to it.
 */
package com.mq.kiddo.mall.ui.goods.bean

import android.os.Parcel
import android.os.Parcelable

data class OtherDiscountInfo(
    val discountFee: Double?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        with(parcel) { if (readInt() == 0) null else readDouble() }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        if (discountFee == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeDouble(discountFee)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OtherDiscountInfo> {
        override fun createFromParcel(parcel: Parcel): OtherDiscountInfo {
            return OtherDiscountInfo(parcel)
        }

        override fun newArray(size: Int): Array<OtherDiscountInfo?> {
            return arrayOfNulls(size)
        }
    }
}
