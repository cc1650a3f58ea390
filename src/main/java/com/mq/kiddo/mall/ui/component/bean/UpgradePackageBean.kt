/*
 * Holds an upgrade package and its item records as serializable data; serializing a package also
 * serializes every item and its GoodsEntity.
 */
package com.mq.kiddo.mall.ui.component.bean

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import java.io.Serializable

/**
 * Prices default to 0.00; the item list is var and mutable.
 */
data class UpgradePackageBean(
    val id: String,
    val gmtCreate: String,
    val gmtModified: String,
    val name: String = "",
    val gradeCode: String,
    val type: String,
    val imageUrl: String,
    val price: Double = 0.00,
    val jumpType: String? = "",
    val jumpParameter: String? = "",
    val originalPrice: Double = 0.00,
    val itemType: String,
    var upPackageItemDTOS: MutableList<UpPackageItemDTO>
) : Serializable {

    /**
     * amount defaults to 1; itemDTO starts as an empty GoodsEntity.
     */
    data class UpPackageItemDTO(
        val id: String,
        val gmtCreate: String,
        val gmtModified: String,
        val upPackagedId: String,
        val itemId: String,
        val itemType: String,
        var itemDTO: GoodsEntity = GoodsEntity(),

        val amount: Number = 1
    ) : Serializable
}
