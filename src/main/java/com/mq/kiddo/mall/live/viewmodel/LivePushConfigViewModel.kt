/*
 * Offers three independent requests for push setup: start-live data, a generated push URL and a
 * member-API token, each kept in its own LiveData. None reads another's result, so they can be
 * called in any order.
 */
package com.mq.kiddo.mall.live.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.live.bean.GeneratePushUrlBean
import com.mq.kiddo.mall.live.bean.StartLiveBean
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.order.bean.QuerySksTokenBean

class LivePushConfigViewModel : BaseViewModel() {
    val pushUrlResult = MutableLiveData<GeneratePushUrlBean>()

    val startLiveResult = MutableLiveData<StartLiveBean?>()
    val sksToken = MutableLiveData<QuerySksTokenBean?>()

    fun queryStartLive() {
        launch {
            val result = RetrofitHelper.liveApi.queryStartLive()
            startLiveResult.postValue(result.responseData())
        }
    }

    fun generatePushUrl() {
        launch {
            val result = RetrofitHelper.liveApi.generatePushUrl()
            pushUrlResult.postValue(result.responseData())
        }

    }

    fun queryStsToken() {
        launch {
            val result = RetrofitHelper.memberApi.queryToken()
            // Unlike the other two methods, this sets value directly rather than posting it, so
            // this block must run on the main thread. A null result replaces any earlier token.
            sksToken.value = result.apiData()
        }

    }

}
