/*
 * Lets a hot-list navigation entry cross a Parcel by hand. writeToParcel writes the five strings
 * in constructor order, and Creator reads them back in that same order, so both must change
 * together. CREATOR publishes Creator as the static field that Android's unparceling looks up.
 */
package com.mq.kiddo.mall.ui.moment.bean

import android.os.Parcel
import android.os.Parcelable

data class MomentHotListBean(
        val circleId: String,
        val circleName: String,
        val id: String,
        val navigationImage: String,
        val navigationName: String
) : Parcelable {
        /**
         * Zero means no file descriptors are among the contents.
         */
        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(circleId)
                out.writeString(circleName)
                out.writeString(id)
                out.writeString(navigationImage)
                out.writeString(navigationName)
        }

        class Creator : Parcelable.Creator<MomentHotListBean> {
                /**
                 * Each readString must return a non-null value, or the !! throws a
                 * NullPointerException.
                 */
                override fun createFromParcel(parcel: Parcel): MomentHotListBean {
                        return MomentHotListBean(
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!,
                        )
                }

                override fun newArray(size: Int): Array<MomentHotListBean?> {
                        return arrayOfNulls(size)
                }

        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<MomentHotListBean> = Creator()
        }

}
