/*
 * A sort key, a field name plus a descending flag, that can be passed through a Parcel. It is
 * written and read in the same order: the field string first, then the flag as an int.
 */
package com.mq.kiddo.mall.entity

import android.os.Parcel
import android.os.Parcelable

data class SortDTOSBody(
    val field: String,
    val isDesc: Boolean
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(field)
            writeInt(if (isDesc) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SortDTOSBody> {
        override fun createFromParcel(parcel: Parcel): SortDTOSBody {
            val field = parcel.readString()!!
            // Any nonzero int reads back as true, and writeToParcel only ever writes 1 or 0.
            val isDesc = parcel.readInt() != 0
            return SortDTOSBody(field, isDesc)
        }

        override fun newArray(size: Int): Array<SortDTOSBody?> {
            return arrayOfNulls(size)
        }

    }
}
