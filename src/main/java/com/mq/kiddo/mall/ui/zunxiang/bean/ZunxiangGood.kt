/*
 * Hand-written Parcelable: five nullable strings and then the int amount are written in that
 * order, and the Parcel constructor reads them back in the same order.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A good of a delivery plan or rule. Strings cross the parcel as they are, amount as an int.
 */
data class ZunxiangGood(
    val itemId: String?,
    val skuId: String?,
    val itemName: String?,
    val skuResources: String?,
    val skuSpecification: String?,
    val amount: Int,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeString(skuId)
        parcel.writeString(itemName)
        parcel.writeString(skuResources)
        parcel.writeString(skuSpecification)
        // amount is written last, so the constructor's readInt must also come after all five
        // readString calls.
        parcel.writeInt(amount)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ZunxiangGood> {
        override fun createFromParcel(parcel: Parcel): ZunxiangGood = ZunxiangGood(parcel)
        /**
         * newArray lets Android build typed arrays of this class when reading arrays from a
         * parcel.
         */
        override fun newArray(size: Int): Array<ZunxiangGood?> = arrayOfNulls(size)
    }
}
