/*
 * Passes one delivery plan between Android components as a Parcelable. writeToParcel flattens it
 * and the Parcel constructor, called through CREATOR, rebuilds it, so both must walk the fields in
 * the same fixed order. Strings are written directly, and every other nullable field is preceded
 * by an int flag: 0 for null, 1 for a value that follows.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

import android.os.Parcel
import android.os.Parcelable

data class DeliveryPlan(
    val cardNo: String?,
    val deliveryTime: Long?,
    val itemList: List<ZunxiangGood>?,
    val planStatus: Int?,
    val status: Int?,
    val totalNum: Int?,
    val userAddressInfo: UserAddressInfo?,
    val userId: String?,
    val planId:String?,
    val orderSeq: String?,

    ): Parcelable {
    /**
     * Reads in declaration order. A flag of 0 yields null and reads nothing more, so the next read
     * starts on the following field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readInt().let { if (it == 0) null else List(parcel.readInt()) { ZunxiangGood.CREATOR.createFromParcel(parcel) } },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else UserAddressInfo.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
    parcel.readString(),) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardNo)
        // Example: null writes the single int 0, while 5000 writes 1 and then the long 5000, which
        // is what the constructor's second argument expects.
        deliveryTime.run {
            when (this) {
                null -> parcel.writeInt(0)
                else -> {
                    parcel.writeInt(1)
                    parcel.writeLong(this)
                }
            }
        }
        itemList.run {
            when (this) {
                null -> parcel.writeInt(0)
                else -> {
                    parcel.writeInt(1)
                    // The size must come before the items because the reader builds the list from
                    // it.
                    parcel.writeInt(this.size)
                    for (item in this) {
                        // Items are written inline without a class tag, so ZunxiangGood's reader
                        // must consume exactly what this writes.
                        item.writeToParcel(parcel, flags)
                    }
                }
            }
        }
        planStatus.run {
            when (this) {
                null -> parcel.writeInt(0)
                else -> {
                    parcel.writeInt(1)
                    parcel.writeInt(this)
                }
            }
        }
        status.run {
            when (this) {
                null -> parcel.writeInt(0)
                else -> {
                    parcel.writeInt(1)
                    parcel.writeInt(this)
                }
            }
        }
        totalNum.run {
            when (this) {
                null -> parcel.writeInt(0)
                else -> {
                    parcel.writeInt(1)
                    parcel.writeInt(this)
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
        // These strings need no flag because writeString records null itself.
        parcel.writeString(userId)
        parcel.writeString(planId)
        parcel.writeString(orderSeq)
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion as the static CREATOR field when unparceling; newArray returns
     * null-filled arrays for typed array reads.
     */
    companion object CREATOR : Parcelable.Creator<DeliveryPlan> {
        override fun createFromParcel(parcel: Parcel): DeliveryPlan {
            return DeliveryPlan(parcel)
        }

        override fun newArray(size: Int): Array<DeliveryPlan?> {
            return arrayOfNulls(size)
        }
    }
}
