/*
 * Looks up goods for the moment's item ids and stores them on the moment through the callback;
 * null or empty ids skip the lookup.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

suspend fun loadChoiceGoods(model: MomentViewModel, moment: MomentEntity) {
    val ids = moment.itemIdList
    if (!ids.isNullOrEmpty()) {
        model.getGoods(ids) { moment.goods = it }
    }
}
