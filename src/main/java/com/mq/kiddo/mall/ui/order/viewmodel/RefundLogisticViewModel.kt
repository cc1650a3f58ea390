/*
 * Handles return shipping for a refund: it loads the courier company list, then adds or updates
 * the return logistics record, each through the order API inside launch. Adds and updates post to
 * separate LiveData fields, so a screen can tell which call finished.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.order.bean.LogisticCompanyBean

class RefundLogisticViewModel:BaseViewModel() {
    val companyListResult = MutableLiveData<ArrayList<LogisticCompanyBean>>()
    val addRefundLogisticsResult = MutableLiveData<Any>()

    val updateRefundLogisticsResult = MutableLiveData<Any>()

    fun addRefundLogistics(hashMap: HashMap<String, Any>){
        launch({
            addRefundLogisticsResult.value =RetrofitHelper.orderApi.addRefundLogistics(hashMap).responseData()
        })
    }

    fun queryLogisticsCompany(){
        launch({
            companyListResult.value =RetrofitHelper.orderApi.queryLogisticsCompany().responseData()
        })
    }

    fun updateRefundLogistics(hashMap: HashMap<String, Any>){
        launch({
            updateRefundLogisticsResult.value =RetrofitHelper.orderApi.updateRefundLogistics(hashMap).responseData()
        })
    }
}
