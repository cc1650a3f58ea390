/*
 * Carries an order's price breakdown so Android can pass it through a Parcel. writeToParcel writes
 * the fields in constructor order, and Creator reads them back in that same order, so the two must
 * change together. Each nullable Double is written as an int marker: 0 means null, and 1 is
 * followed by the value.
 */
package com.mq.kiddo.mall.ui.order.repository

import android.os.Parcel
import android.os.Parcelable

data class OrderPrice(
    val deliveryFee: Double,
    val payPrice:Double?,
    val discountFee: Double?,//优惠总金额
    val totalDiscountFee: Double?,//会员折扣优惠
    val originalPrice: Double?,//sku原价
    val ratePrice: Double?,//sku折后现价
    val score: String//赠送筋斗云
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(deliveryFee)
        // For example, a payPrice of 12.5 writes 1 and then 12.5, while null writes only 0, which
        // createFromParcel reads back as null without reading a double.
        if (payPrice==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(payPrice)
        }
        if (discountFee==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(discountFee)
        }
        if (totalDiscountFee==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(totalDiscountFee)
        }
        if (originalPrice==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(originalPrice)
        }
        if (ratePrice==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(ratePrice)
        }
        parcel.writeString(score)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<OrderPrice> {
        /**
         * Kotlin evaluates the arguments left to right, so each readInt reads the marker just
         * before its optional double.
         */
        override fun createFromParcel(parcel: Parcel): OrderPrice = OrderPrice(
            parcel.readDouble(),
            if(parcel.readInt()==0) null else parcel.readDouble(),
            if(parcel.readInt()==0 )null else parcel.readDouble(),
            if(parcel.readInt()==0 )null else parcel.readDouble(),
            if(parcel.readInt()==0) null else parcel.readDouble(),
            if(parcel.readInt()==0 )null else parcel.readDouble(),
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<OrderPrice?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderPrice> = Creator()
    }
}
