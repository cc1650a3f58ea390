/*
 * Sends the caller's parameter map to the order API's negotiation-history query and posts the
 * returned list to negotiateHisResult for observers.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.order.bean.NegotiateHisBean

class NegotiateHisViewModel : BaseViewModel() {

    val negotiateHisResult = MutableLiveData<ArrayList<NegotiateHisBean>>()
    fun queryNegotiateHistory(hashMap: HashMap<String, Any>) {
        launch({
            val list =
                RetrofitHelper.orderApi.queryNegotiateHistory(hashMap)
                    .responseData()
            negotiateHisResult.value = list
        })
    }
}
