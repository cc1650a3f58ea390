/*
 * Holds one SKU line with its item, price, amount, remark and gift SKUs, and implements Parcelable
 * by hand so it can travel through an Android Parcel. writeToParcel writes the fields in a fixed
 * order, and Creator reads them back in exactly that order. Nullable numbers, the gift list and
 * the boolean each get a 0/1 presence int first. Any added or reordered field must change in both
 * methods together.
 */
package com.mq.kiddo.mall.ui.goods.bean

import android.os.Parcel
import android.os.Parcelable

data class CalculateSkusBean(
    var itemId: String?,
    var itemName: String?,
    var specification: String?,
    var price: Double?,
    var skuId: String,
    var score: String,
    var amount: Int,
    var resource: String?,
    var remarkDTO: RemarkDTOBean?,
    var giftSkuDTOS: List<GiftSkuDTOSDTO>?,
    var predictActiveValue: Double?,
    var isNeedRefundConfirm:Boolean?
):Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemId)
        dest.writeString(itemName)
        dest.writeString(specification)
        val price = this.price
        // A 0 flag means null and no double follows. For example, price 12.5 writes 1 and then
        // 12.5, and the reader checks the flag before reading the double.
        if (price==null)dest.writeInt(0)else{
            dest.writeInt(1)
            dest.writeDouble(price)
        }
        dest.writeString(skuId)
        dest.writeString(score)
        dest.writeInt(amount)
        dest.writeString(resource)
        dest.writeParcelable(remarkDTO,flags)
        // The list is written as a flag, then its size, then each element inline. The reader
        // rebuilds the elements with GiftSkuDTOSDTO.CREATOR, so that creator must read what
        // writeToParcel writes here.
        if (giftSkuDTOS==null)dest.writeInt(0)else{
            dest.writeInt(1)
            dest.writeInt(giftSkuDTOS?.size?:0)
            giftSkuDTOS?.forEach {
                it.writeToParcel(dest,flags)
            }
        }
        val predictActiveValue = this.predictActiveValue
        if (predictActiveValue==null)dest.writeInt(0)else{
            dest.writeInt(1)
            dest.writeDouble(predictActiveValue)
        }
        // A null boolean writes only 0. Otherwise it writes 1 and then 1 for true or 0 for false.
        if (isNeedRefundConfirm==null)dest.writeInt(0)else {
            dest.writeInt(1)
            dest.writeInt(if (isNeedRefundConfirm==true)1 else 0)
        }
    }
    class Creator :Parcelable.Creator<CalculateSkusBean>{
        override fun createFromParcel(parcel: Parcel): CalculateSkusBean {
            // Arguments are read in write order. skuId and score use !!, so a null stored there
            // throws NullPointerException.
            return CalculateSkusBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt()==0) null else parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readParcelable(CalculateSkusBean::class.java.classLoader),
                if (parcel.readInt()==0) null else parcel.readInt().let { size ->
                    ArrayList<GiftSkuDTOSDTO>(size).apply {
                        for (i in 0 until size) {
                            add(GiftSkuDTOSDTO.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt()==0) null else parcel.readDouble(),
                if (parcel.readInt()==0) null else parcel.readInt()!=0,
            )
        }

        override fun newArray(size: Int): Array<CalculateSkusBean?> {
           return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CalculateSkusBean> = Creator()
    }

}
