/*
 * Asks the live API for the online-user list inside the base view model's launch block and
 * publishes the response data through onlineUserResult for observers.
 */
package com.mq.kiddo.mall.live.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.live.bean.OnlineUserBean
import com.mq.kiddo.mall.network.RetrofitHelper

class OnlineUserViewModel : BaseViewModel() {
    val onlineUserResult = MutableLiveData<List<OnlineUserBean>>()

    fun queryStartLive(hashMap: HashMap<String, Any>) {
        launch({
            val result = RetrofitHelper.liveApi.getOnlineUser(hashMap)
            // postValue is used so the update is accepted from whatever thread launch runs this
            // block on.
            onlineUserResult.postValue(result.responseData())
        })
    }
}
