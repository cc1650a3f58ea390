/*
 * Pairs oldPosition with a page list that equals, hashCode and copy ignore.
 */
package com.mq.kiddo.mall.ui.moment.bean

import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto

data class MomentDivideBean(
    val oldPosition: Int
) {
    val momentPageList: MutableList<MomentPageContentDto> =  mutableListOf()
}
