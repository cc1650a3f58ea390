/*
 * Value holder for one managed groupon entry; only orderDTO may be null, and every price, name,
 * path and grouponDTO field is required.
 */
package com.mq.kiddo.mall.ui.groupon.bean

data class EnjoyManageBean(val actuallyPrice: Double,
                           val grouponDTO: ManageGrouponDTO,
                           val headPicUrl: String,
                           val itemName: String,
                           val itemPath: String,
                           val nickName: String,
                           val salePrice: Double,
                        val orderDTO: OrderDTO?)
