package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.entity.DynamicCoupon
import com.mq.kiddo.mall.entity.DynamicCouponEntity
import com.mq.kiddo.mall.ui.main.bean.FormData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Publishes exactly one DynamicCoupon per subData entry, in subData order, under key.
 */
suspend fun HomeViewModel.queryCouponsDetails(
    formData: FormData, model: HomeViewModel, key: Int
) {
    val list = formData.subData
    // The request runs on IO. The scope passed down is this withContext scope.
    val result = withContext(Dispatchers.IO) {
        val result = queryCouponsDetailsApiCall(list, model, this)
        result
    }

    // On failure, or null or empty data, every entry gets a null coupon.
    if (result.code == 200 &&result.data != null && result.data!!.size > 0) {
        val couponList = ArrayList<DynamicCoupon>()
        list.forEach {
            var isExists = false
            // The first entity with a matching id wins. For example, subData [a, b] with data [b]
            // gives [(a, null), (b, entity b)].
            for (couponEntity in result.data!!) {
                if (couponEntity.id == it.couponId) {
                    couponList.add(DynamicCoupon(it, couponEntity))
                    isExists = true
                    break
                }
            }

            if (!isExists) couponList.add(DynamicCoupon(it, null))
        }

        model.couponsListKey.setValue(
            DynamicCouponEntity(
                key = key,
                couponEntities = couponList,
                layout = formData.layout,
                backgroundColor = formData.backgroundColor
            )
        )
    } else {
        val couponList = ArrayList<DynamicCoupon>()
        list.forEach {
            couponList.add(DynamicCoupon(it, null))
        }
        model.couponsListKey.setValue(
            DynamicCouponEntity(
                key = key,
                couponEntities = couponList,
                layout = formData.layout,
                backgroundColor = formData.backgroundColor
            )
        )
    }
}
