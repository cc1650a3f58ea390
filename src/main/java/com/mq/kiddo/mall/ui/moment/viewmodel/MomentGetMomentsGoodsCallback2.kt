package com.mq.kiddo.mall.ui.moment.viewmodel

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

/**
获取心得列表时，将查询到的商品设置到心得上
 *
 */
class MomentGetMomentsGoodsCallback2(private val moment: MomentEntity) :
    (List<GoodsEntity>) -> Unit {
    /**
     * Used when itemIdList has between 1 and 20 ids and is passed whole.
     */
    override fun invoke(it: List<GoodsEntity>) {
        moment.goods = it
    }
}
