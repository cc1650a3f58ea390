/*
 * A function object that takes a fetched goods list and assigns it to the moment it was built
 * with.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

class MomentGetMomentGoodsCallback(private val moment: MomentEntity) :
    (List<GoodsEntity>) -> Unit {
    /**
    将查询到的商品设置到心得上
     *
     */
    override fun invoke(it: List<GoodsEntity>) {
        // Overwrites any goods already set on this moment.
        moment.goods = it
    }
}
