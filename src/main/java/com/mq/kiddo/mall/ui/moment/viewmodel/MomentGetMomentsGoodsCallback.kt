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
     * Used when itemIdList had more than 20 ids and was cut to the first 20.
     */
    override fun invoke(list: List<GoodsEntity>) {
        moment.goods = list
    }
}
