/*
 * Packs one logistics tracking entry, made of five strings, into an Android Parcel so it can be
 * passed between components. The parcel constructor reads the strings back in the order
 * writeToParcel writes them, and CREATOR is the hook that the platform uses to rebuild instances.
 */
package com.mq.kiddo.mall.ui.order.repository

import android.os.Parcel
import android.os.Parcelable

data class NewestLogisticsBean(
    var acceptStation: String,
    var acceptTime: String,
    var action: String,
    var location: String,
    var remark: String
) : Parcelable {
    /**
     * The read order must match writeToParcel exactly, and !! throws if the parcel holds null at
     * any of the five positions.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(acceptStation)
        parcel.writeString(acceptTime)
        parcel.writeString(action)
        parcel.writeString(location)
        parcel.writeString(remark)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewestLogisticsBean> {
        override fun createFromParcel(parcel: Parcel): NewestLogisticsBean {
            return NewestLogisticsBean(parcel)
        }

        override fun newArray(size: Int): Array<NewestLogisticsBean?> {
            return arrayOfNulls(size)
        }
    }
}
