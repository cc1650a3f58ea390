package com.mq.kiddo.mall.ui.goods.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable by hand: OrderConformBean reads it through CREATOR, which Kotlin code cannot see when
 * the parcelize plugin makes it.
 */
data class WarehouseItemsBean(
    //仓库id
    var warehouseId: String?,

    var warehouse: String?,
    //配送 费用
    var deliveryFee: Double,

    var ratePrice: Double,

    var calculateSkus: List<CalculateSkusBean>?,

    //卖家id
    var sellerId: String?,
    //卖家名称
    var sellerNick: String?,

    ) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readDouble(), parcel.readDouble(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { CalculateSkusBean.CREATOR.createFromParcel(parcel) },
        parcel.readString(), parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(warehouseId); parcel.writeString(warehouse)
        parcel.writeDouble(deliveryFee); parcel.writeDouble(ratePrice)
        val skus = calculateSkus
        if (skus == null) parcel.writeInt(0) else {
            parcel.writeInt(1); parcel.writeInt(skus.size)
            for (sku in skus) sku.writeToParcel(parcel, flags)
        }
        parcel.writeString(sellerId); parcel.writeString(sellerNick)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WarehouseItemsBean> {
        override fun createFromParcel(parcel: Parcel): WarehouseItemsBean = WarehouseItemsBean(parcel)
        override fun newArray(size: Int): Array<WarehouseItemsBean?> = arrayOfNulls(size)
    }
}
