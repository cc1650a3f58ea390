/*
 * Makes an assist-gold record Parcelable so it can be passed through a Parcel. writeToParcel
 * writes the five strings and then the two longs. CREATOR reads them back in the same order.
 */
package com.mq.kiddo.mall.ui.order.bean

import android.os.Parcel
import android.os.Parcelable

data class AssistGold(
    val finalPrice: String,
    val id: String,
    val itemId: String,
    val name: String,
    val status: String,
    val useEndTime: Long,
    val useStartTime: Long
) : Parcelable {

    /**
     * useEndTime is written before useStartTime, and the constructor call in createFromParcel
     * reads them back into those same positions.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(finalPrice)
        parcel.writeString(id)
        parcel.writeString(itemId)
        parcel.writeString(name)
        parcel.writeString(status)
        parcel.writeLong(useEndTime)
        parcel.writeLong(useStartTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AssistGold> {
        /**
         * Reads must follow the write order exactly, and a null string read here throws through
         * the non-null assertion.
         */
        override fun createFromParcel(parcel: Parcel): AssistGold {
            return AssistGold(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<AssistGold?> {
            return arrayOfNulls(size)
        }
    }
}
