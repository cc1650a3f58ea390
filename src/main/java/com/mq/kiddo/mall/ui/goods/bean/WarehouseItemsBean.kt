/*
 * Groups a warehouse and its seller with a delivery fee, a rate price and an optional SKU list;
 * Parcelize generates the Parcelable code from the constructor properties.
 */
package com.mq.kiddo.mall.ui.goods.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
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

    ) : Parcelable
