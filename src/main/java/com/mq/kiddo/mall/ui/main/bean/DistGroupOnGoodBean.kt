/*
 * Holds one goods entry: min and max sale, member and subsidy prices, a nested item and template,
 * and mutable timing, progress and stock fields. Every field has a default except itemDTO and
 * distGrouponTemplateDTO, which must always be passed.
 */
package com.mq.kiddo.mall.ui.main.bean

import com.mq.kiddo.mall.ui.goods.bean.CoverResourceDTO

data class DistGroupOnGoodBean(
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
    var progressBar: Int = 0,
    var tradedNum: Number = 0,
    var totalInventory: String = "0",
    var distGrouponTemplateDTO: GrouponTemplateDTO,
    var limitBuyNum: Number = 0,
    val itemMainPicUrl: String? = "",
) {
    /**
     * Carries its own startTime and endTime, separate from the outer pair; nothing here keeps the
     * two in sync.
     */
    data class GrouponTemplateDTO(
        val tag: String = "",
        var startTime: Long = 0,
        var endTime: Long = 0,
    )
    /**
     * resourceDTOS and title have no defaults and must be passed, though title may be null.
     */
    data class ItemDTO(
        val itemName: String = "",
        val resourceDTOS:List<ResourceDTOS>,
        val coverResourceDTO: CoverResourceDTO?=null,
        val tagUrl: String ="",
        val retailPrice: Double =0.0,
        val title: String?,
    )
}
