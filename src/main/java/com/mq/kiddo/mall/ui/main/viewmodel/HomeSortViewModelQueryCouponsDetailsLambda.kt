/*
 * Fetches details for the coupons listed in the form's subData on the IO dispatcher, pairs each
 * coupon with its matching detail, and publishes the list through the view model's couponsListKey,
 * tagged with key, layout and background colour.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.entity.DynamicCoupon
import com.mq.kiddo.mall.entity.DynamicCouponEntity
import com.mq.kiddo.mall.ui.main.bean.FormData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
 * HomeSortViewModel.kt
 */
class HomeSortViewModelQueryCouponsDetailsLambda(
    private val formData: FormData,
    private val model: HomeSortViewModel,
    private val key: Int
) {
    /**
     * Must run inside a coroutine; once withContext returns, execution resumes on the caller's
     * dispatcher, so couponsListKey is set there and not on IO.
     */
    suspend fun execute() {

        val coupons = formData.subData

        val netRes = withContext(Dispatchers.IO) {
            requestCouponsDetails(this, model, coupons)
        }

        // Any code other than 200, or a null data list, falls to the last branch, which still
        // publishes one entry per coupon with no detail, so the list always matches subData in
        // size and order.
        if (netRes.code == 200 && netRes.data != null) {
            if (netRes.data!!.isNotEmpty()) {
                val dynamicCoupons = ArrayList<DynamicCoupon>()
                // Each coupon scans the details linearly and takes the first entity whose id
                // equals its couponId. Example: couponIds [5, 7] with detail ids [7] give [(5,
                // null), (7, detail 7)]. Two coupons with the same couponId both get that entity.
                coupons.forEach { coupon ->
                    var exited = false
                    for (entity in netRes.data!!) {
                        if (entity.id == coupon.couponId) {
                            dynamicCoupons.add(DynamicCoupon(coupon, entity))
                            exited = true
                            break
                        }
                    }
                    // exited records a match, so an unmatched coupon is still added once with a
                    // null detail instead of being dropped.
                    if (!exited) {
                        dynamicCoupons.add(DynamicCoupon(coupon, null))
                    }
                }
                model.couponsListKey.value =
                    DynamicCouponEntity(
                        key, dynamicCoupons, formData.layout, formData.backgroundColor
                    )
            } else {
                //集合为空
                val list = ArrayList<DynamicCoupon>()
                coupons.forEach {
                    list.add(DynamicCoupon(it, null))
                }
                model.couponsListKey.value =
                    DynamicCouponEntity(
                        key, list, formData.layout, formData.backgroundColor
                    )
            }
        } else {
            val list = ArrayList<DynamicCoupon>()
            coupons.forEach {
                list.add(DynamicCoupon(it, null))
            }
            model.couponsListKey.value =
                DynamicCouponEntity(
                    key, list, formData.layout, formData.backgroundColor
                )
        }
    }
}
