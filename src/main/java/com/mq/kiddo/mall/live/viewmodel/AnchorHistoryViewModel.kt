/*
 * Queries a page of live rooms with the caller's parameters inside the base class's launch, then
 * posts the response data, which may be null, to queryHisResult for observers.
 */
package com.mq.kiddo.mall.live.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.live.bean.LiveRoomBean
import com.mq.kiddo.mall.network.RetrofitHelper

class AnchorHistoryViewModel : BaseViewModel() {
    val queryHisResult = MutableLiveData<List<LiveRoomBean>?>()
    fun queryLivePage(params: HashMap<String, Any>) {
        launch {
            val result = RetrofitHelper.liveApi.liveQueryPage(params)
            queryHisResult.postValue(result.responseData())
        }
    }
}
