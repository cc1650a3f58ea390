/*
 * Carries two nullable coupon lists across Android Parcels. writeToParcel writes each list as a
 * presence flag, then its size, then each element. CREATOR reads them back in the same order. The
 * field order and the per-list layout must therefore match exactly on both sides.
 */
package com.mq.kiddo.mall.ui.goods.bean

import android.os.Parcel
import android.os.Parcelable

data class OrderCouponsListBean(
        val invalidCoupons:List<InvalidCoupon>?,
        val validCoupons:List<InvalidCoupon>?
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 0 flag marks a null list, which is different from an empty list: an empty list writes
        // 1 and then a size of 0.
        if (invalidCoupons == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes before the elements so the reader knows how many entries to read; for
            // example, two coupons write 1, then 2, then both records.
            parcel.writeInt(invalidCoupons.size)
            for (value in invalidCoupons) {
                value.writeToParcel(parcel, flags)
            }
        }
        if (validCoupons == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(validCoupons.size)
            for (value in validCoupons) {
                value.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderCouponsListBean> = object : Parcelable.Creator<OrderCouponsListBean> {
            override fun createFromParcel(parcel: Parcel): OrderCouponsListBean {
                return OrderCouponsListBean(
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            ArrayList<InvalidCoupon>().apply {
                                val n = parcel.readInt()
                                repeat(n) {
                                    // Each element is rebuilt by InvalidCoupon's own creator,
                                    // which has to consume exactly what its writeToParcel wrote,
                                    // or every later read drifts out of place.
                                    add(InvalidCoupon.CREATOR.createFromParcel(parcel))
                                }
                            }
                        },
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            ArrayList<InvalidCoupon>().apply {
                                val n = parcel.readInt()
                                repeat(n) {
                                    add(InvalidCoupon.CREATOR.createFromParcel(parcel))
                                }
                            }
                        }
                )
            }

            override fun newArray(size: Int): Array<OrderCouponsListBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
