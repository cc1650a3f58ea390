/*
 * Holds one coupon from the user's coupon list, as read by the list adapter. The adapter divides
 * couponValue and thresholdAmount by 100 for display and treats an endTime of 0 as having no end.
 */
package com.mq.kiddo.mall.ui.coupon.bean

/**
 * @Description 我的优惠券列表
 */
data class MyCouponListBean(

        val couponId: String,
        val couponName: String,
        val couponValue: Double = 0.00,
        val endTime: Long = 0L,
        val extension: Extension,
        val gmtCreate: String,
        val gmtModified: String,
        val isDelete: Int,
        val startTime: Long = 0L,
        val status: Int,
        val templateId: String,
        val thresholdAmount: Double = 0.00,
        val type: Int,   //1、无门槛    2、满减
        val useRules: ArrayList<Int>,//1、全平台可用 2、指定商品可用
        val userId: String,
        val version: String

){
    /**
     * The remark may be null. The adapter shows it only when it is non-empty.
     */
    data class Extension(
            val COUPON_TEMPLATE_REMARK:String?=""//备注
    )
}
