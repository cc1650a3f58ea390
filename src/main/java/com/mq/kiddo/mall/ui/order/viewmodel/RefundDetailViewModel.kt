/*
 * Fetches a refund order's detail and cancels a refund through the order API, posting results to
 * LiveData for the screen to observe. Each request runs in BaseViewModel's launch, whose second
 * block sets the matching error flag.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.order.bean.RefundOrderDetailBean

class RefundDetailViewModel:BaseViewModel() {
    val refundDetailResult = MutableLiveData<RefundOrderDetailBean>()
    /**
     * Starts false and is only ever set to true here, never reset.
     */
    val refundDetailErrorResult = MutableLiveData(false)
    val cancelRefundResult = MutableLiveData<Any>()
    val cancelRefundErrorResult = MutableLiveData(false)


    fun getRefundOrderDetail(hashMap: HashMap<String, Any>){
        launch({
            refundDetailResult.value =RetrofitHelper.orderApi.getRefundOrderDetail(hashMap).responseData()
        },{
            refundDetailErrorResult.value = true
        })
    }


    fun cancelRefund(hashMap: HashMap<String, Any>){
        launch({
            cancelRefundResult.value =RetrofitHelper.orderApi.cancelRefund(hashMap).responseData()
        },{
            cancelRefundErrorResult.value = true
        })
    }
}
