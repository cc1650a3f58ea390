/*
 * Makes the address Parcelable by hand. writeToParcel writes the seven strings in declaration
 * order, and the Parcel constructor reads them back in the same order, so the two must change
 * together.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The delivery address of a card's rule or plan. All strings, in this order on the parcel.
 */
data class UserAddressInfo(
    val receiverName: String?,
    val receiverPhone: String?,
    val provinceName: String?,
    val cityName: String?,
    val areaName: String?,
    val streetName: String?,
    val detail: String?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(receiverName)
        parcel.writeString(receiverPhone)
        parcel.writeString(provinceName)
        parcel.writeString(cityName)
        parcel.writeString(areaName)
        parcel.writeString(streetName)
        parcel.writeString(detail)
    }

    /**
     * No file descriptors are written, so this returns zero.
     */
    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR because Android looks up a static field of that name to
     * rebuild the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<UserAddressInfo> {
        override fun createFromParcel(parcel: Parcel): UserAddressInfo = UserAddressInfo(parcel)
        override fun newArray(size: Int): Array<UserAddressInfo?> = arrayOfNulls(size)
    }
}
