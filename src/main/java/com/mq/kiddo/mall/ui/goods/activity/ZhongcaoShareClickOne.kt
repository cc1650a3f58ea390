/*
 * Function object that takes a BalalaEntity and does nothing when invoked.
 */
package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.ui.moment.entity.BalalaEntity

object ZhongcaoShareClickOne : Function1<BalalaEntity, Unit> {
    override fun invoke(p1: BalalaEntity) {
    }
}
