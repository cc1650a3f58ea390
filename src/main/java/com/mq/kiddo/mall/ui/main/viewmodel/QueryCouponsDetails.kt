/*
 * Builds the coupon list for a page component. Details for every configured coupon are loaded on
 * the IO dispatcher, and each configured entry is paired with its loaded detail. One
 * DynamicCouponEntity, tagged with key and with the component's layout and background color, is
 * then posted to couponsListKey. There are two variants, one for DynamicVM and one for
 * HomeViewModel; they share the pairing logic but use different request helpers. A value is posted
 * on success and on failure alike.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.entity.DynamicCoupon
import com.mq.kiddo.mall.entity.DynamicCouponEntity
import com.mq.kiddo.mall.ui.main.bean.FormData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun queryCouponsDetails(formData:FormData, vm: DynamicVM,key: Int) {
    val list = formData.subData
    // The block's receiver is the CoroutineScope that couponsDetailsCall cancels on the
    // session-expired code.
    val result = withContext(Dispatchers.IO) {
        couponsDetailsCall(list, vm)
    }
    // Pairing runs only for code 200 with non-empty data. For example, subData ids [A, B] with
    // only B returned gives [(A, null), (B, B's detail)], in subData order.
    if (result.code == 200&&result.data!=null&&result.data!!.size > 0) {
        val dataLis = mutableListOf<DynamicCoupon>()
        list.map { couponItem ->
            var isCon = false
            // Pair each configured coupon with the first loaded detail that has the same id
            for (couponEntity in result.data!!) {
                // Only the first response entry with a matching id is used, so duplicate ids in
                // the response are ignored.
                if (couponEntity.id == couponItem.couponId) {
                    var couponAll = DynamicCoupon(couponItem, couponEntity)
                    dataLis.add(couponAll)
                    isCon = true
                    break
                }

            }
            if (!isCon) {
                var couponAll = DynamicCoupon(couponItem, null)
                dataLis.add(couponAll)
            }
        }

        vm.couponsListKey.value =
            DynamicCouponEntity(
                key,
                dataLis,
                formData.layout,
                formData.backgroundColor
            )
    }else{
        // Failed, empty or error results still give one entry per configured coupon, each without
        // a detail, so the component keeps its slots.
        val dataLis = mutableListOf<DynamicCoupon>()
        list.map { couponItem ->
                var couponAll = DynamicCoupon(couponItem, null)
                dataLis.add(couponAll)

        }

        vm.couponsListKey.value =
            DynamicCouponEntity(key,dataLis, formData.layout,formData.backgroundColor)

    }

}

suspend fun HomeViewModel.queryCouponsDetails(
    formData: FormData, model: HomeViewModel, key: Int
) {
    val list = formData.subData
    val result = withContext(Dispatchers.IO) {
        // this is the withContext scope, passed in explicitly to the API helper.
        val result = queryCouponsDetailsApiCall(list, model, this)
        result
    }

    if (result.code == 200 &&result.data != null && result.data!!.size > 0) {
        val couponList = ArrayList<DynamicCoupon>()
        list.forEach {
            var isExists = false
            for (couponEntity in result.data!!) {
                if (couponEntity.id == it.couponId) {
                    couponList.add(DynamicCoupon(it, couponEntity))
                    isExists = true
                    break
                }
            }

            // A configured coupon with no matching detail keeps its position with a null detail.
            if (!isExists) couponList.add(DynamicCoupon(it, null))
        }

        model.couponsListKey.setValue(
            DynamicCouponEntity(
                key = key,
                coupon = couponList,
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
                coupon = couponList,
                layout = formData.layout,
                backgroundColor = formData.backgroundColor
            )
        )
    }
}
