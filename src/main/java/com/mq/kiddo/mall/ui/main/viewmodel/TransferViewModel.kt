/*
 * Backs the manual transfer screens with three LiveData fields. Each field is filled by one method
 * that runs its request through the inherited launch on a lazily created TransferRepo and posts
 * the result's apiData(). The methods are independent, and callers observe the matching field for
 * each request.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.ui.main.bean.QueryArrivalInfoConfig
import com.mq.kiddo.mall.ui.main.repository.TransferRepo
import com.mq.kiddo.mall.ui.order.bean.QuerySksTokenBean

class TransferViewModel : BaseViewModel() {
    private val repo: TransferRepo by lazy {
        TransferRepo()
    }
    val sksToken: MutableLiveData<QuerySksTokenBean> = MutableLiveData()
    val queryArrivalInfoConfig: MutableLiveData<QueryArrivalInfoConfig> = MutableLiveData()
    val manualTransferResult: MutableLiveData<Any> = MutableLiveData()

    //人工转款
    fun manualTransferRequest(params: HashMap<String, Any>) {
        launch {
            var result = repo.manualTransferRequest(params)
            manualTransferResult.value = result.apiData()
        }
    }

    //人工转款 -> 公司账户信息查询
    fun queryArrivalInfoConfig(payType: String) {
        launch {
            var result = repo.queryArrivalInfoConfig(payType)
            queryArrivalInfoConfig.value = result.apiData()
        }
    }

    /**
     * 查询 STS token
     */
    fun queryStsToken() {
        launch {
            val result = repo.querySksToken()
            // The cast assumes apiData() yields a QuerySksTokenBean; any other value, null
            // included, fails the cast and sksToken is left unset.
            val data = (result.apiData()) as QuerySksTokenBean
            sksToken.value = data
        }
    }

}
