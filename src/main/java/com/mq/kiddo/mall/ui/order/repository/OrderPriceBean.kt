/*
 * Holds an order's price breakdown: nine nullable amounts, two non-null strings and an optional
 * discount list. It is copied to and from an Android Parcel so it can be passed between
 * components. writeToParcel and CREATOR.createFromParcel must use the same field order and
 * encoding, or every later field is read at the wrong offset. Each nullable Double is stored as an
 * int flag, 0 for null or 1 for present, followed by the double only when present. The list is
 * stored as a flag, a size and then each DiscountDTO through its own parcel methods.
 */
package com.mq.kiddo.mall.ui.order.repository

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class OrderPriceBean(
    var deliveryFee: Double?,
    var originalPrice: Double?,
    var payPrice: Double?,
    var discountFee: Double?,
    var mnDiscountFee: Double?,
    var subsidyFee: Double?,
    var memberSaveFee: Double?,
    var otherDiscount: Double?,
    var ratePrice: Double?,
    var memberSaveDesc: String,
    var score: String,
    val discountDTOList: List<DiscountDTO>?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderPriceBean> = object :
            Parcelable.Creator<OrderPriceBean> {
            override fun createFromParcel(parcel: Parcel): OrderPriceBean {
                // A flag of 0 means no double follows. For example, a null deliveryFee leaves only
                // a 0 in the parcel, so the next readInt is originalPrice's flag.
                val deliveryFee = if (parcel.readInt() == 0) null else parcel.readDouble()
                val originalPrice = if (parcel.readInt() == 0) null else parcel.readDouble()
                val payPrice = if (parcel.readInt() == 0) null else parcel.readDouble()
                val discountFee = if (parcel.readInt() == 0) null else parcel.readDouble()
                val mnDiscountFee = if (parcel.readInt() == 0) null else parcel.readDouble()
                val subsidyFee = if (parcel.readInt() == 0) null else parcel.readDouble()
                val memberSaveFee = if (parcel.readInt() == 0) null else parcel.readDouble()
                val otherDiscount = if (parcel.readInt() == 0) null else parcel.readDouble()
                val ratePrice = if (parcel.readInt() == 0) null else parcel.readDouble()
                // The !! throws NullPointerException if a null string is read here. writeToParcel
                // writes these non-null properties in this same order.
                val memberSaveDesc = parcel.readString()!!
                val score = parcel.readString()!!
                // An empty list is written as flag 1 and count 0. It comes back as an empty
                // ArrayList, not null. With flag 1 and count 2, DiscountDTO.CREATOR reads two
                // entries in turn.
                val list = if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    val list = ArrayList<DiscountDTO>(count)
                    for (i in 0 until count) {
                        list.add(DiscountDTO.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
                // Arguments follow the constructor's order, which is also the order the values
                // were read.
                return OrderPriceBean(
                    deliveryFee,
                    originalPrice,
                    payPrice,
                    discountFee,
                    mnDiscountFee,
                    subsidyFee,
                    memberSaveFee,
                    otherDiscount,
                    ratePrice,
                    memberSaveDesc,
                    score,
                    list,
                )
            }

            override fun newArray(size: Int): Array<OrderPriceBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns 0 because none of the written values are file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * The steps run in the order createFromParcel reads them. Adding, removing or reordering a
     * field here needs the same change there.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        deliveryFee.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        originalPrice.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        payPrice.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        discountFee.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        mnDiscountFee.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        subsidyFee.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        memberSaveFee.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        otherDiscount.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        ratePrice.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        out.writeString(memberSaveDesc)
        out.writeString(score)
        // Each element is written with the same flags i that this call received. Its bytes follow
        // the size directly, which is what the reader's loop expects.
        discountDTOList.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(it.size)
                it.forEach { discountDTO ->
                    discountDTO.writeToParcel(out, i)
                }
            }
        }
    }
}
