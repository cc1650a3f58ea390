/*
 * Exposes one LiveData per order-API call used while updating a refund. Each public method runs a
 * single request through the inherited launch and writes the unwrapped response into its own
 * field. The calls share no state and need no set order.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import app.base.viewmodel.BaseViewModel
import androidx.lifecycle.MutableLiveData
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.order.bean.QuerySksTokenBean
import com.mq.kiddo.mall.ui.order.bean.RefundOrderDetailBean
import com.mq.kiddo.mall.ui.order.bean.RefundReason
import com.mq.kiddo.mall.ui.order.bean.UpdateRefundRequest

class UpdateRefundViewModel : BaseViewModel() {

    val refundReasonResult = MutableLiveData<java.util.ArrayList<RefundReason>>()

    val sksToken = MutableLiveData<QuerySksTokenBean>()

    val refundDetailResult = MutableLiveData<RefundOrderDetailBean>()

    /**
     * Typed Any, so observers can use a posted value only as a sign that the commit finished, not
     * read fields from it.
     */
    val commitRefundResult = MutableLiveData<Any>()

    /**
     * Starts false, and within this class it is only ever set to true, on a failed commit.
     */
    val commitRefundErrorResult = MutableLiveData(false)


    fun commitRefund(applyRefundRequest: UpdateRefundRequest) {
        // Only this call passes an onFailure; failures in the other loads leave both commit
        // results untouched.
        launch({
            commitRefundResult.value =
                RetrofitHelper.orderApi.updateRefund(applyRefundRequest)
                    .responseData()
        }, {
            commitRefundErrorResult.value = true
        })
    }

    fun getRefundDetail(orderHashMap: HashMap<String, Any>) {
        launch() {
            refundDetailResult.value =
                RetrofitHelper.orderApi.getRefundOrderDetail(orderHashMap).responseData()
        }
    }

    fun getRefundReasons(hashMap: HashMap<String, Any>) {
        launch({
            refundReasonResult.value =
                RetrofitHelper.orderApi.getRefundOrderReason(hashMap).responseData()
        })
    }

    fun queryStsToken() {
        launch({
            // The as-cast to QuerySksTokenBean runs before the assignment, so a response of
            // another type, or null, throws here instead of reaching observers.
            sksToken.value = RetrofitHelper.orderApi.queryToken()
                .responseData() as QuerySksTokenBean
        })
    }

}
