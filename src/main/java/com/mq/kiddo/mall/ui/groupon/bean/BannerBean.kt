/*
 * BannerBean carries one banner record and implements Parcelable by hand. writeToParcel and
 * Creator.createFromParcel must agree on field order. Only jumpParameter and jumpType may be null.
 */
package com.mq.kiddo.mall.ui.groupon.bean

import android.os.Parcel
import android.os.Parcelable

data class BannerBean(
    val bannerName: String,
    val endTime: String,
    val extension: String,
    val gmtCreate: String,
    val gmtModified: String,
    val id: String,
    val jumpParameter: String?,
    val jumpType: String?,
    val orderSeq: String,
    val pictureUrl: String,
    val startTime: String,
    val status: String,
    val type: String
) : Parcelable {

    /**
     * This write order is the parcel layout; Creator reads the same thirteen strings positionally,
     * so adding or reordering a field means changing both methods together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(bannerName)
        out.writeString(endTime)
        out.writeString(extension)
        out.writeString(gmtCreate)
        out.writeString(gmtModified)
        out.writeString(id)
        out.writeString(jumpParameter)
        out.writeString(jumpType)
        out.writeString(orderSeq)
        out.writeString(pictureUrl)
        out.writeString(startTime)
        out.writeString(status)
        out.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BannerBean> {
        override fun createFromParcel(parcel: Parcel): BannerBean {
            // Reads are positional: the seventh and eighth values are jumpParameter and jumpType,
            // read without !!, while a null read in any other position throws
            // NullPointerException.
            return BannerBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BannerBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BannerBean> = Creator()
    }
}
