/*
 * Carries a full order across Android components by packing it into a Parcel. Each nullable nested
 * bean is written behind an int presence flag, 0 for null or 1 followed by its payload. Lists are
 * written as a flag, then a count, then each element. The parcel constructor mirrors writeToParcel
 * field for field, so adding or reordering a field means changing both in step.
 */
package com.mq.kiddo.mall.ui.order.repository

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class OrderDetail(
    var deliverInfo: DeliverInfoBean?,  //收货地址信息
    var extension: ExtensionBean?,
    var gmtCreate: Long, //订单创建时间
    var payTime: Long, //支付完成时间
    var payType: Int, //支付方法
    var currentSysTime: Long, //当前系统时间
    var orderId: String,//订单号
    var orderPrice: OrderPriceBean?, //价格信息
    var sellerNick: String,//卖家昵称
    var status: Int,//订单状态
    var subOrders: List<SubOrdersBean>?,//子单数据
    var newestLogistics: NewestLogisticsBean?,
    var logisticsInfoList: List<LogisticsInfo>?,
    var packageCount: Int,
    var remark: String?, //用户自己写的备注
    var score: String?,
    var tradeMode: String?,
    var flags: Flags?
) : Parcelable {
    /**
     * These two body properties are left out of equals, hashCode, copy and the parcel, so they are
     * null again after unparcelling.
     */
    var _isShow: Int? = null
    var _content: String? = null

    /**
     * deliverInfo alone goes through readParcelable, which pairs with the writeParcelable call in
     * writeToParcel; the other nested beans use the manual presence flag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(OrderDetail::class.java.classLoader),
        parcel.readInt().let { if (it == 0) null else ExtensionBean.CREATOR.createFromParcel(parcel) },
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readInt().let { if (it == 0) null else OrderPriceBean.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt().let {
            // For example, two sub-orders are stored as 1, 2 and then two SubOrdersBean payloads,
            // while a flag of 0 gives null rather than an empty list.
            if (it == 0) null else {
                // a non-null flag is followed by the element count
                val size = parcel.readInt()
                ArrayList<SubOrdersBean>(size).apply {
                    for (i in 0 until size) {
                        add(SubOrdersBean.createFromParcel(parcel))
                    }
                }
            }
        },
        parcel.readInt().let { if (it == 0) null else NewestLogisticsBean.createFromParcel(parcel) },
        parcel.readInt().let {
            if (it == 0) null else {
                val size = parcel.readInt()
                ArrayList<LogisticsInfo>(size).apply {
                    for (i in 0 until size) {
                        add(LogisticsInfo.CREATOR.createFromParcel(parcel))
                    }
                }
            }
        },
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else Flags.CREATOR.createFromParcel(parcel) },
    ) {
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeParcelable(deliverInfo, flags)
        // The !! is needed because Kotlin cannot smart-cast a mutable property after a null check.
        if (extension == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            extension!!.writeToParcel(parcel, flags)
        }
        parcel.writeLong(gmtCreate)
        parcel.writeLong(payTime)
        parcel.writeInt(payType)
        parcel.writeLong(currentSysTime)
        parcel.writeString(orderId)
        if (orderPrice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            orderPrice!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(sellerNick)
        parcel.writeInt(status)
        // An empty list writes 1 then 0 and is read back as an empty list, which keeps it distinct
        // from null.
        if (subOrders == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(subOrders!!.size)
            subOrders!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        if (newestLogistics == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            newestLogistics!!.writeToParcel(parcel, flags)
        }

        if (logisticsInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(logisticsInfoList!!.size)
            logisticsInfoList!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        // writeString and readString carry null themselves, so these trailing nullable strings
        // need no presence flag.
        parcel.writeInt(packageCount)
        parcel.writeString(remark)
        parcel.writeString(score)
        parcel.writeString(tradeMode)
        // The this. prefix is required because the flags parameter shadows the property with the
        // same name.
        if (this.flags == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.flags!!.writeToParcel(parcel, flags)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild OrderDetail instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<OrderDetail> {
        override fun createFromParcel(parcel: Parcel): OrderDetail {
            return OrderDetail(parcel)
        }

        override fun newArray(size: Int): Array<OrderDetail?> {
            return arrayOfNulls(size)
        }
    }

}
