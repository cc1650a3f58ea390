/*
 * Holds an order user's id, idCard and realName and copies them through an Android Parcel as three
 * strings. They are written and read in constructor order.
 */
package com.mq.kiddo.mall.ui.order.repository

import android.os.Parcel
import android.os.Parcelable

data class OrderUser(
    val id: String,
    val idCard: String,
    val realName: String,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderUser> = object :
            Parcelable.Creator<OrderUser> {
            // The strings are read in the order writeToParcel writes them. Any null string makes
            // !! throw.
            override fun createFromParcel(parcel: Parcel): OrderUser {
                return OrderUser(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<OrderUser?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order here must stay matched to the reads in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(id)
        out.writeString(idCard)
        out.writeString(realName)
    }
}
