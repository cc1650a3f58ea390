/*
 * Supports a refund application: it loads refund reasons, a sub-order and a token bean, then
 * submits an ApplyRefundRequest, all through RetrofitHelper.orderApi inside launch. Each reply is
 * unwrapped with responseData() and posted on its own LiveData. Only the submit call gives launch
 * a second block, and that block sets a separate error flag.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.order.bean.ApplyRefundRequest
import com.mq.kiddo.mall.ui.order.bean.QuerySksTokenBean
import com.mq.kiddo.mall.ui.order.bean.RefundReason
import com.mq.kiddo.mall.ui.order.bean.SubOrderBean
import java.util.ArrayList
import java.util.HashMap

class ApplyRefundViewModel : BaseViewModel() {

    val refundReasonResult =
        MutableLiveData<ArrayList<RefundReason>>()
    val sksToken = MutableLiveData<QuerySksTokenBean>()
    val subOrderResult = MutableLiveData<SubOrderBean>() // 商品子订单数据
    val commitRefundResult = MutableLiveData<Any>()
    /**
     * Starts as false; the second block in commitRefund sets it to true, and nothing in this class
     * sets it back.
     */
    val commitRefundErrorResult = MutableLiveData(false)

    fun commitRefund(applyRefundRequest: ApplyRefundRequest) {
        launch({
            val result = RetrofitHelper.orderApi.commitRefund(applyRefundRequest)
            commitRefundResult.value = result.responseData()
        }, {
            commitRefundErrorResult.value = true
        })

    }

    fun getRefundReasons(hashMap: HashMap<String, Any>) {
        launch({
            refundReasonResult.value = RetrofitHelper.orderApi.getRefundOrderReason(hashMap).responseData()
        })
    }

    fun queryStsToken() {
        launch({
            val result =
                RetrofitHelper.orderApi.queryToken().responseData() as QuerySksTokenBean?
            sksToken.value = result
        })
    }

    fun querySubOrder(orderHashMap: HashMap<String, Any>) {
        launch({
            val result = RetrofitHelper.orderApi.querySubOrderBySubOrderId(orderHashMap)
            subOrderResult.value = result.responseData()
        })
    }



}
