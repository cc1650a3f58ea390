/*
 * Holds one item listing: min and max sale, member and subsidize prices, a remind flag, a start
 * and end time, plus nested item and template records.
 */
package com.mq.kiddo.mall.ui.main.bean

import com.mq.kiddo.mall.ui.goods.bean.CoverResourceDTO

/**
 * Every field has a default except itemDTO and grouponTemplateDTO, which callers must pass;
 * startTime, endTime and the template can be reassigned.
 */
data class GroupOnGoodBean(
    val id: String = "",
    val templateId: String = "",
    val itemId: String = "",
    val limitNum: String = "",
    val minSalePrice: Double = 0.0,
    val maxSalePrice: Double = 0.0,
    val minMemberPrice: Double = 0.0,
    val maxMemberPrice: Double = 0.0,
    val minSubsidizePrice: Double = 0.0,
    val maxSubsidizePrice: Double = 0.0,
    val isRemind: Boolean = false,
    val itemDTO: ItemDTO,
    var startTime: Long = 0,
    var endTime: Long = 0,
    var grouponTemplateDTO: GrouponTemplateDTO
) {
    data class GrouponTemplateDTO(
        val tag: String = "",    //标签
        var startTime: Long = 0,  //开始时间
        var endTime: Long = 0 //结束时间
    )


    data class ItemDTO(
        val itemName: String = "", //商品名字
        val resourceDTOS: List<ResourceDTOS>,
        val coverResourceDTO: CoverResourceDTO? = null,
        val tagUrl: String = "", //商品标签
    )
}
