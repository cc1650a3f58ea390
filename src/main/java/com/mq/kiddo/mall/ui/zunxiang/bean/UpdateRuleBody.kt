/*
 * Carries a required id; every other setting defaults to null, so an unset value stays distinct
 * from zero, and only id feeds the data class equals and hashCode.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody

data class UpdateRuleBody(
    val id:String
) {
    var initDeliveryTime :Long? = null

    //周期类型
    var cycleType:Int? = null

    //收货人信息
    var deliveryInfo : CommitOrderBody.DeliveryInfoBean? = null

    //商品列表
    var itemList :List<CommitOrderBody.ItemListBean>? = null

    var totalPeriod:Int? = null


}
