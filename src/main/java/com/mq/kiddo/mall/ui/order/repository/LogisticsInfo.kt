/*
 * Makes a shipment's four logistics strings passable as a Parcel: writeToParcel writes them in
 * declaration order, and Creator reads them back in that order.
 */
package com.mq.kiddo.mall.ui.order.repository

import android.os.Parcel
import android.os.Parcelable

data class LogisticsInfo(
    var deliveryOrderId: String,
    var logisticsCompanyCode: String,
    var logisticsCompanyName: String,
    var masterOrderId: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deliveryOrderId)
        dest.writeString(logisticsCompanyCode)
        dest.writeString(logisticsCompanyName)
        dest.writeString(masterOrderId)
    }

    class Creator : Parcelable.Creator<LogisticsInfo> {
        override fun createFromParcel(parcel: Parcel): LogisticsInfo {
            // Each !! turns a null string into a NullPointerException. The fields are non-null, so
            // a parcel written by writeToParcel never triggers it, but a parcel with missing or
            // reordered data would.
            return LogisticsInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LogisticsInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LogisticsInfo> = Creator()
    }
}
