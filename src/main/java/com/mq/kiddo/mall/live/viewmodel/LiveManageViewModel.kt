/*
 * Fetches the start-live data inside launch and posts the response to startLiveResult. postValue
 * allows this to run off the main thread.
 */
package com.mq.kiddo.mall.live.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.live.bean.StartLiveBean
import com.mq.kiddo.mall.network.RetrofitHelper

class LiveManageViewModel : BaseViewModel() {
    val startLiveResult = MutableLiveData<StartLiveBean?>()

    fun queryStartLive() {
        launch {
            val result = RetrofitHelper.liveApi.queryStartLive()
            startLiveResult.postValue(result.responseData())
        }
    }
}
