/*
 * Carries one discount entry and makes it Parcelable by hand. writeToParcel writes the fields in
 * declaration order, and CREATOR reads them back in that same order. Each nullable number is
 * preceded by an int flag, 0 for null and 1 for present, so the reader and writer must stay in
 * step. Adding or reordering a field means changing both.
 */
package com.mq.kiddo.mall.ui.order.repository

import android.os.Parcel
import android.os.Parcelable

data class DiscountDTO(
    val discountDesc: String,
    val discountFee: Double,
    val unableItemTotalPrice: Double?,
    val unableItemDesc: String,
    val discountId: String?,
    val discountType: String,
    val remind: String?,
    val useGoldAmount: Long?,
    val maxUseGoldAmount: Long?  //可用的  最大金币数
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscountDTO> = object : Parcelable.Creator<DiscountDTO> {

            // The !! reads throw if the parcel held null at that slot, so discountDesc,
            // unableItemDesc and discountType must be non-null when written.
            override fun createFromParcel(parcel: Parcel) = DiscountDTO(
                parcel.readString()!!,
                parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
            )

            override fun newArray(size: Int): Array<DiscountDTO?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(discountDesc)
        out.writeDouble(discountFee)
        // Flag before value: null writes only 0, while 12.5 writes 1 and then 12.5, matching the
        // readInt check in createFromParcel.
        if (unableItemTotalPrice == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(unableItemTotalPrice)
        }
        out.writeString(unableItemDesc)
        // discountId and remind pass through writeString, which can carry null itself, so they
        // need no flag.
        out.writeString(discountId)
        out.writeString(discountType)
        out.writeString(remind)
        if (useGoldAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(useGoldAmount)
        }
        if (maxUseGoldAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(maxUseGoldAmount)
        }

    }
}
