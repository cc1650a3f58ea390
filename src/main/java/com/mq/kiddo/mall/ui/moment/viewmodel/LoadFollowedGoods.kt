/*
 * Works like loadChoiceGoods: moments without item ids are left unchanged, and for the rest the
 * callback sets the goods.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

suspend fun loadFollowedGoods(vm: MomentViewModel, moment: MomentEntity) {
    val ids = moment.itemIdList
    if (!ids.isNullOrEmpty()) {
        vm.getGoods(ids) { moment.goods = it }
    }
}
