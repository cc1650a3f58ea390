/*
 * Describes one sub-order line, with item, sku and refund fields, and makes it Parcelable. A
 * Parcel stores values by position, not by name. So the secondary constructor and writeToParcel
 * must keep exactly the same field order and markers, or every later field would read garbage.
 */
package com.mq.kiddo.mall.ui.order.repository

import android.os.Parcel
import android.os.Parcelable

data class SubOrdersBean(
    var amount: String,
    var extension: ExtensionBean?,
    var itemId: String,
    var itemName: String,
    var refundStatus: Int,
    var skuResources: String,
    var skuSpecification: String?,
    var subOrderId: String,
    var canApplyRefund: Boolean,
    var refundOrderId: String,
    var itemType: String
) : Parcelable {
    /**
     * Each non-null String field is read with !!, so a parcel holding null for any of them throws
     * NullPointerException here. Only skuSpecification is read as nullable.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt().let { if(it == 0) null else ExtensionBean.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amount)
        extension?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: let {
            parcel.writeInt(0)
        }
        parcel.writeString(itemId)
        parcel.writeString(itemName)
        parcel.writeInt(refundStatus)
        parcel.writeString(skuResources)
        parcel.writeString(skuSpecification)
        parcel.writeString(subOrderId)
        parcel.writeInt(if(canApplyRefund) 1 else 0)
        parcel.writeString(refundOrderId)
        parcel.writeString(itemType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubOrdersBean> {
        override fun createFromParcel(parcel: Parcel): SubOrdersBean {
            return SubOrdersBean(parcel)
        }

        override fun newArray(size: Int): Array<SubOrdersBean?> {
            return arrayOfNulls(size)
        }
    }
}
