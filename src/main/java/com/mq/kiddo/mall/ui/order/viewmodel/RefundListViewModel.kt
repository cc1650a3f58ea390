/*
 * Loads the refund order list through the order API and publishes it in refundListResult. Here
 * launch gets no second block, so no failure flag is set.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.order.bean.RefundListBean

class RefundListViewModel:BaseViewModel() {
    val refundListResult = MutableLiveData<ArrayList<RefundListBean>>()


    fun getRefundOrderList(hashMap: HashMap<String, Any>){
        launch({
            refundListResult.value =RetrofitHelper.orderApi.getRefundOrderList(hashMap).responseData()
        })
    }

}
