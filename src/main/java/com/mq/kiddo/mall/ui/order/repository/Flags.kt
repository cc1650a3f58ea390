/*
 * Wraps a single cycle-card order flag so it can be passed in a Parcel: it is written as one int
 * (1 for true, 0 for false) and read back as true for any nonzero value.
 */
package com.mq.kiddo.mall.ui.order.repository

import android.os.Parcel
import android.os.Parcelable

data class Flags(val cycleCardOrder: Boolean) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (cycleCardOrder) 1 else 0)
    }

    class Creator : Parcelable.Creator<Flags> {
        override fun createFromParcel(parcel: Parcel): Flags {
            return Flags(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Flags?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Flags> = Creator()
    }
}
