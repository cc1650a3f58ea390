/*
 * Describes a coupon that can no longer be used, with its start and end times as longs, and
 * implements Parcelable by hand: writeToParcel writes the fields in a fixed order and CREATOR
 * reads them back in that same order.
 */
package com.mq.kiddo.mall.ui.goods.bean

import android.os.Parcel
import android.os.Parcelable

data class InvalidCoupon(
    val couponId: String?,
    val couponName: String?,
    val couponValue: String?,
    val endTime: Long,
    val startTime: Long,
    val templateId: String,
    val thresholdAmount: String?,
    val type: Int?
) : Parcelable {

    /**
     * Keep this write order in step with createFromParcel, because a Parcel stores no field names,
     * so swapping two writes shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(couponId)
        parcel.writeString(couponName)
        parcel.writeString(couponValue)
        parcel.writeLong(endTime)
        parcel.writeLong(startTime)
        parcel.writeString(templateId)
        parcel.writeString(thresholdAmount)
        // presence flag followed by the value when type is set
        val type = this.type
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InvalidCoupon> {
        /**
         * templateId is read with a non-null assertion, so a null string in that slot throws; for
         * type, a flag of 0 yields null without reading further, while 1 reads the next int.
         */
        override fun createFromParcel(parcel: Parcel): InvalidCoupon {
            return InvalidCoupon(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<InvalidCoupon?> {
            return arrayOfNulls(size)
        }
    }
}
