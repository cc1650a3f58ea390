/*
 * Holds one country's dialing area code and lets it pass between Android components in a Parcel.
 * writeToParcel and createFromParcel must handle the fields in the same order.
 */
package com.mq.kiddo.mall.ui.login.repository

import android.os.Parcel
import android.os.Parcelable

data class CountryAreaCodeDTO(
    val chineseName: String?,
    //区号
    val code: String?,
    val codeName: String?,
    val countryArea: String?,
    //首字母
    val initials: String?,
    //是否为同一首字母分组中的第一项
    var isFirst: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chineseName)
        parcel.writeString(code)
        parcel.writeString(codeName)
        parcel.writeString(countryArea)
        parcel.writeString(initials)
        // isFirst is written as 1 or 0, and createFromParcel reads any non-zero value as true.
        parcel.writeInt(if (isFirst) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CountryAreaCodeDTO> {
        override fun createFromParcel(parcel: Parcel): CountryAreaCodeDTO {
            // Reads the five strings in the order writeToParcel wrote them, so reordering either
            // side silently swaps fields.
            return CountryAreaCodeDTO(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CountryAreaCodeDTO?> {
            return arrayOfNulls(size)
        }
    }
}
