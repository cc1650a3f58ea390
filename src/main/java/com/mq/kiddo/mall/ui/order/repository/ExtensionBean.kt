/*
 * Carries an order's optional extension values so they can be passed as an Android Parcel.
 * writeToParcel writes the fields in declaration order, and Creator.createFromParcel reads them
 * back in that same order into the constructor, so the two methods must change together. Nullable
 * numbers, booleans and the nested pre-sale object each get an int presence marker first, while
 * strings rely on Parcel's own null handling.
 */
package com.mq.kiddo.mall.ui.order.repository

import android.os.Parcel
import android.os.Parcelable

data class ExtensionBean(
    var ORDER_TIME_OUT: Long?,
    var CANCEL_TIME: Long?,
    var ACTUALLY_PRICE: Double?,
    var OPEN_AFTER_SALES: Boolean?,
    val IS_GIVEAWAY: Boolean?,
    var PRE_SALE: PreSaleBean?,
    var GROUPON_TEMPLATE_ID: String?,
    var GROUPON_ID: String?,
    var GROUPON_TYPE: String?,
    var ORDER_USER: String?,
    var ORDER_TYPE: String?,
    var CYCLE_CARD_NO: String?,
    var SCORE: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Presence marker: 0 means null and nothing else follows. 1 is followed by the value, so a
        // timeout of 5000 is written as 1 then 5000.
        if (ORDER_TIME_OUT == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(ORDER_TIME_OUT!!)
        }
        if (CANCEL_TIME == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(CANCEL_TIME!!)
        }
        if (ACTUALLY_PRICE == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(ACTUALLY_PRICE!!)
        }
        if (OPEN_AFTER_SALES == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // A present Boolean takes two ints, the marker and then the value, so false is written
            // as 1, 0 and null as a lone 0.
            dest.writeInt(if (OPEN_AFTER_SALES!!) 1 else 0)
        }
        if (IS_GIVEAWAY == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (IS_GIVEAWAY) 1 else 0)
        }
        if (PRE_SALE == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The reader hands the parcel to PreSaleBean.CREATOR right after this marker, so what
            // PreSaleBean writes here must be exactly what that creator consumes.
            PRE_SALE!!.writeToParcel(dest, flags)
        }
        dest.writeString(GROUPON_TEMPLATE_ID)
        dest.writeString(GROUPON_ID)
        dest.writeString(GROUPON_TYPE)
        dest.writeString(ORDER_USER)
        dest.writeString(ORDER_TYPE)
        dest.writeString(CYCLE_CARD_NO)
        dest.writeString(SCORE)
    }

    class Creator : Parcelable.Creator<ExtensionBean> {
        override fun createFromParcel(parcel: Parcel): ExtensionBean {
            // Each argument is read in the order writeToParcel wrote it. Reordering either side
            // shifts every later read.
            return ExtensionBean(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else PreSaleBean.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ExtensionBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExtensionBean> = Creator()
    }
}
