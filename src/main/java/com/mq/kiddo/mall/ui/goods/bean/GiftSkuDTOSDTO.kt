/*
 * Describes a gift item and makes it Parcelable by hand, writing and reading its six strings in
 * one fixed order.
 */
package com.mq.kiddo.mall.ui.goods.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 赠品
 */

data class GiftSkuDTOSDTO(
    var itemName: String?,//赠品名称
    var quantity: String?,//赠品个数
    var specification: String?,//赠品规格
    var itemId: String,//赠品id
    var skuId: String,//赠品skuid
    var price: String?//赠品价格
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the constructor argument order in createFromParcel, or
     * values land in the wrong properties.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(itemName)
        out.writeString(quantity)
        out.writeString(specification)
        out.writeString(itemId)
        out.writeString(skuId)
        out.writeString(price)
    }

    companion object CREATOR : Parcelable.Creator<GiftSkuDTOSDTO> {
        override fun createFromParcel(parcel: Parcel): GiftSkuDTOSDTO {
            // itemId and skuId are non-null, so a null read for either one throws
            // NullPointerException.
            return GiftSkuDTOSDTO(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GiftSkuDTOSDTO?> {
            return arrayOfNulls(size)
        }
    }


}
