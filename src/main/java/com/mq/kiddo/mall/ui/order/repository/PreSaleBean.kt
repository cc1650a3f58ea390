/*
 * Holds the presale flag and two optional Long values, and makes them Parcelable so Android can
 * write instances into a Parcel and rebuild them from it.
 */
package com.mq.kiddo.mall.ui.order.repository

import android.os.Parcel
import android.os.Parcelable

data class PreSaleBean(
    var isPresale: String?,
    var deliveryTime: Long?,
    var deliveryDay: Long?
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them. Each Long is preceded by an int
     * marker where 0 means null, so a null value takes up only the marker.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().let{ if(it == 0) null else parcel.readLong()},
        parcel.readInt().let{ if(it == 0) null else parcel.readLong()}
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(isPresale)
        // With the marker, the constructor can tell a present value from null; for example,
        // deliveryTime 5 writes 1 then 5, while null writes just 0.
        deliveryTime?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: let {
            parcel.writeInt(0)
        }

        deliveryDay?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        }?: let {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PreSaleBean> {
        override fun createFromParcel(parcel: Parcel): PreSaleBean {
            return PreSaleBean(parcel)
        }

        override fun newArray(size: Int): Array<PreSaleBean?> {
            return arrayOfNulls(size)
        }
    }
}
