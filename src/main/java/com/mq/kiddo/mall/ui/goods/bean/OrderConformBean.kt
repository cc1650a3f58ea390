/*
 * Carries an order's fee and discount amounts, its coupon and discount details and its warehouse
 * item lists, and makes them Parcelable for passing through an Android Parcel. writeToParcel emits
 * the fields in declaration order, and the Parcel constructor reads them back in that same order.
 * Every nullable number, boolean, list and nested object is preceded by an int flag: 0 for null
 * and 1 for present. Lists are written as a count followed by each element. Adding, removing or
 * reordering a field means changing both the writer and the reader together, or every later value
 * is misread.
 */
package com.mq.kiddo.mall.ui.goods.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.mq.kiddo.mall.ui.order.repository.DiscountDTO

data class OrderConformBean(
    var deliveryFee: Double?,// 运费
    var originalFee: Double?,// 原价
    var calculateFee: Double?,// 实付款
    /*折扣*/
    var totalRatePrice: Double?,
    var discountFee: Double?, // 总折扣
    /*节省*/
    var memberSaveFee: Double?,
    var memberSaveDesc: String?, // 节省
    var score: String?,
    var allScore: Boolean?,
    var mnDiscountPrice: Double?,

    var subsidyFee: Double?,

    var warehouseItems: List<WarehouseItemsBean>?,
    val couponInfo: PlaceOrderCouponInfo?,
    val otherDiscountInfo: OtherDiscountInfo?,
    var discountDTOList: List<DiscountDTO>?,
    var fullDiscountInfo: DiscountDTO?
) : Parcelable {
    /**
     * Each readInt() == 0 check consumes the presence flag before the value. For deliveryFee =
     * 12.5 the stream holds int 1 then double 12.5, while a null deliveryFee is just int 0.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else ArrayList<WarehouseItemsBean>().apply {
            // The count follows the presence flag, so a count of 0 yields an empty list rather
            // than null.
            val size : Int = parcel.readInt()
            // For size 2 the range 0..1 reads two elements, and for size 0 the range 0..-1 reads
            // none.
            for (i in 0..size - 1) {
                // parcelableCreator looks up WarehouseItemsBean's Parcelable.Creator, which must
                // read exactly what warehouseItem.writeToParcel writes below.
                add(parcelableCreator<WarehouseItemsBean>().createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null else PlaceOrderCouponInfo.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else OtherDiscountInfo.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ArrayList<DiscountDTO>().apply {
            // This list uses the same count-then-elements layout as warehouseItems, built with
            // DiscountDTO's creator.
            val size : Int = parcel.readInt()
            for (i in 0..size - 1) {
                add(DiscountDTO.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null else DiscountDTO.CREATOR.createFromParcel(parcel),
    ) {
    }

    /**
     * The properties are var, so Kotlin cannot smart-cast them after the null check, which is why
     * each value is re-read with !!.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (deliveryFee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(deliveryFee!!)
        }
        if (originalFee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(originalFee!!)
        }
        if (calculateFee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(calculateFee!!)
        }
        if (totalRatePrice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(totalRatePrice!!)
        }
        if (discountFee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(discountFee!!)
        }
        if (memberSaveFee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(memberSaveFee!!)
        }
        // Strings carry no separate flag, because writeString records null itself and readString
        // returns it.
        parcel.writeString(memberSaveDesc)
        parcel.writeString(score)
        if (allScore == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A boolean becomes two ints: true writes 1, 1; false writes 1, 0; null writes only 0.
            parcel.writeInt(if(allScore!!)1 else 0)
        }
        if (mnDiscountPrice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(mnDiscountPrice!!)
        }
        if (subsidyFee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(subsidyFee!!)
        }
        // A null list writes only 0, while an empty list writes 1 then a count of 0, so the reader
        // can tell the two apart.
        if (warehouseItems == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(warehouseItems!!.size)
            for (warehouseItem in warehouseItems!!) {
                warehouseItem.writeToParcel(parcel, flags)
            }
        }
        if (couponInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object's fields follow the flag directly, so its own createFromParcel
            // must consume exactly what it writes here.
            couponInfo!!.writeToParcel(parcel, flags)
        }
        if (otherDiscountInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            otherDiscountInfo!!.writeToParcel(parcel, flags)
        }
        if (discountDTOList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(discountDTOList!!.size)
            for (discountDTO in discountDTOList!!) {
                discountDTO.writeToParcel(parcel, flags)
            }
        }
        if (fullDiscountInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fullDiscountInfo!!.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returns 0 because none of the contents need special handling, such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for a static CREATOR when unparcelling, and this named companion supplies it
     * by delegating to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<OrderConformBean> {
        override fun createFromParcel(parcel: Parcel): OrderConformBean {
            return OrderConformBean(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, as the Parcelable.Creator
         * contract expects.
         */
        override fun newArray(size: Int): Array<OrderConformBean?> {
            return arrayOfNulls(size)
        }
    }
}
