package com.mq.kiddo.mall.ui.moment.viewmodel

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

/**
获取心得列表时，将查询到的商品设置到心得上
 *
 */
class MomentGetMomentsGoodsCallback(private val moment: MomentEntity) :
    (List<GoodsEntity>) -> Unit {
    /**
     * Used for the whole itemIdList when it has at most 20 ids, otherwise for its first 20 ids.
     */
    override fun invoke(list: List<GoodsEntity>) {
        moment.goods = list
    }
}
