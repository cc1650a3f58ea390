/*
 * Carries a required id plus mutable settings filled in after construction; the data class equals
 * and hashCode use only id.
 */
package com.mq.kiddo.mall.ui.zunxiang.bean

import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody

data class OverviewPlanBody(
    val id: String
)  {

    //更换类型，默认为1
    var type: Int = 1

    var totalPeriod:Int = 0

    //收货人信息
    var deliveryInfo: CommitOrderBody.DeliveryInfoBean? = null

    var initDeliveryTime :Long = 0L

    //周期类型
    var cycleType = 0

    /**
     * Stays null until it is assigned.
     */
    var itemList: List<Item>? = null


}
