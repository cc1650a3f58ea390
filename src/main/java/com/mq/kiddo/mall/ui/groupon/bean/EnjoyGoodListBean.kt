/*
 * Value holder for one goods list entry; itemName and id are non-nullable, while cover, resources,
 * sales, price and groupon details may be null.
 */
package com.mq.kiddo.mall.ui.groupon.bean

import com.mq.kiddo.mall.ui.goods.bean.GrouponItemDTO

data class EnjoyGoodListBean(val coverResourceDTO: CoverResourceDTO?,
                             val resourceDTOS: List<ResourceDTOS>?,
                             val itemName: String,
                             val sales: String?,
                             val id: String,
                             val retailPrice: Double?,
                             val grouponItemDTO: GrouponItemDTO?)
