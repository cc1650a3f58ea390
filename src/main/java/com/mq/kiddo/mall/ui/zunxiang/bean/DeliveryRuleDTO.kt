/*
 * Parcels a delivery rule made of two optional ints, a goods list and an address, using an int
 * flag per field: 0 marks null and 1 marks a value that follows. The Parcel constructor must
 * consume the fields in exactly the order writeToParcel emits them: deliveryBum, deliveryPeriod,
 * itemList, userAddressInfo.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

import android.os.Parcel
import android.os.Parcelable

data class DeliveryRuleDTO(
    val deliveryBum: Int?,
    val deliveryPeriod: Int?,
    val itemList: List<ZunxiangGood>?,
    val userAddressInfo: UserAddressInfo?,
): Parcelable {
    /**
     * Every field is flagged, so a fully null rule takes up four zero ints.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else List(parcel.readInt()) { ZunxiangGood.CREATOR.createFromParcel(parcel) } },
        parcel.readInt().let { if (it == 0) null else UserAddressInfo.CREATOR.createFromParcel(parcel) },
        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        deliveryBum.run {
            when (this) {
                null -> parcel.writeInt(0)
                else -> {
                    parcel.writeInt(1)
                    parcel.writeInt(this)
                }
            }
        }
        deliveryPeriod.run {
            when (this) {
                null -> parcel.writeInt(0)
                else -> {
                    parcel.writeInt(1)
                    parcel.writeInt(this)
                }
            }
        }
        // A count is written first and then each good inline. If ZunxiangGood's reader consumed
        // more or less than its writer, userAddressInfo would be read from the wrong position.
        itemList.run {
            when (this) {
                null -> parcel.writeInt(0)
                else -> {
                    parcel.writeInt(1)
                    parcel.writeInt(this.size)
                    for (item in this) {
                        item.writeToParcel(parcel, flags)
                    }
                }
            }
        }
        userAddressInfo.run {
            when (this) {
                null -> parcel.writeInt(0)
                else -> {
                    parcel.writeInt(1)
                    this.writeToParcel(parcel, flags)
                }
            }
        }
    }

    /**
     * Returns 0 because nothing here holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeliveryRuleDTO> {
        override fun createFromParcel(parcel: Parcel): DeliveryRuleDTO {
            return DeliveryRuleDTO(parcel)
        }

        override fun newArray(size: Int): Array<DeliveryRuleDTO?> {
            return arrayOfNulls(size)
        }
    }
}
