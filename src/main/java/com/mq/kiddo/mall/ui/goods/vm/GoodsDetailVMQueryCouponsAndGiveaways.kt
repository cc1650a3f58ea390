package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsFavorOverviewEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsGiveawayEntity
import com.mq.kiddo.mall.ui.goods.bean.ItemLabels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The calls run one after another, each waiting for the previous; a disabled coupon or giveaway
 * request is skipped and its part stays null.
 */
suspend fun GoodsDetailVM.queryCouponsAndGiveaways(
    coupon: Boolean,
    giveaway: Boolean,
    goods: GoodsEntity,
    id: String
) {
    //优惠券
    val couponsResult = if (!coupon) {
        null
    } else {
        withContext(Dispatchers.IO) { return@withContext couponsApiCall(id, vm = this@queryCouponsAndGiveaways) }
    }

    //赠品
    val giveawayResult: ApiResult<List<GoodsGiveawayEntity>>? = if (!giveaway) {
        null
    } else {
        withContext(Dispatchers.IO) { return@withContext giveawayApiCall(vm = this@queryCouponsAndGiveaways, id) }
    }

    //标签
    val itemLabelsResult: ApiResult<List<ItemLabels>> = withContext(Dispatchers.IO) {
        // Item labels are always requested, whatever the coupon and giveaway flags say.
        return@withContext itemLabelsApiCall(id, vm = this@queryCouponsAndGiveaways)
    }

    // The overview is published once, only after all requested calls have returned.
    goodsCouponsAndGiveawaysResult.value =
        GoodsFavorOverviewEntity(
            couponsResult?.data,
            giveawayResult?.data,
            goods,
            itemLabelsResult.data,
        )
}
