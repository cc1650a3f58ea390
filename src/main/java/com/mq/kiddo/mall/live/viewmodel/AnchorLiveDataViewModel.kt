/*
 * Runs the by-live-id query inside launch and posts its response data, which may be null, to
 * queryLiveResult; postValue lets observers receive it even when it is set off the main thread.
 */
package com.mq.kiddo.mall.live.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.live.bean.LiveRoomDetailBean
import com.mq.kiddo.mall.network.RetrofitHelper

/**
 * 主播直播数据ViewModel，按直播ID查询直播间详情
 */
class AnchorLiveDataViewModel : BaseViewModel() {

    val queryLiveResult = MutableLiveData<LiveRoomDetailBean?>()

    fun queryLiveDetail(params:HashMap<String, Any>){
        launch {
            val result = RetrofitHelper.liveApi.queryByLiveId(params)
            queryLiveResult.postValue(result.responseData())
        }
    }

}
