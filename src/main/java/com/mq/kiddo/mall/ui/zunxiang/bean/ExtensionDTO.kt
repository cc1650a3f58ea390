/*
 * Pairs order delivery info with an item list; neither field may be null.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody

data class ExtensionDTO(
    val deliveryInfo: CommitOrderBody.DeliveryInfoBean,
    val itemList: List<ItemList>,
)
