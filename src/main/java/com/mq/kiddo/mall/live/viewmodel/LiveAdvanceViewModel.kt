/*
 * Backs the live advance screens: each public method sends one request through RetrofitHelper's
 * live or member API inside launch and publishes the reply to its own MutableLiveData, which the
 * UI observes. Callers invoke a method, then read the matching field; request maps built by the
 * caller go to the API as they are. The methods share no other state and need no call order.
 */
package com.mq.kiddo.mall.live.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.live.bean.LiveAdvanceBean
import com.mq.kiddo.mall.live.bean.StartLiveBean
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.order.bean.QuerySksTokenBean

class LiveAdvanceViewModel : BaseViewModel() {

    val queryLiveResult = MutableLiveData<List<LiveAdvanceBean>>()
    val sksToken = MutableLiveData<QuerySksTokenBean>()
    val addResult = MutableLiveData<Any>()

    val cancelResult = MutableLiveData<Any>()

    val modifyResult = MutableLiveData<Any>()

    /**
     * Carries the requested show-window flag back to observers, not the server's reply.
     */
    val windowResult = MutableLiveData<Boolean>()

    val startLiveResult = MutableLiveData<StartLiveBean>()

    fun queryStsToken(){
        launch {
            val queryToken = RetrofitHelper.memberApi.queryToken()
            val data = queryToken.apiData()
            sksToken.value = data
        }
    }

    fun addAdvance(hashMap: HashMap<String, Any>){
        launch {
            val result = RetrofitHelper.liveApi.addLiveAdvance(hashMap)
            addResult.postValue(result.responseData())
        }
    }

    fun modifyAdvance(hashMap: HashMap<String, Any>){
        launch {
            val result = RetrofitHelper.liveApi.modifyLiveAdvance(hashMap)
            modifyResult.postValue(result.responseData())
        }
    }

    fun cancelAdvance(hashMap: HashMap<String, Any>){
        launch {
            val result = RetrofitHelper.liveApi.cancelLiveAdvance(hashMap)
            cancelResult.postValue(result.responseData())
        }
    }

    fun getAdvanceList(params:HashMap<String, Any>){
        launch {
            val result = RetrofitHelper.liveApi.liveAdvancePage(params)
            queryLiveResult.postValue(result.responseData())
        }
    }

    fun queryStartLive() {
        launch {
            val result = RetrofitHelper.liveApi.queryStartLive()
            startLiveResult.postValue(result.responseData())
        }
    }

    fun updateAdvanceWindow(hashMap: HashMap<String, Any>, showWindow:Boolean) {
        launch {
            val result = RetrofitHelper.liveApi.updateShowWindow(hashMap)
            result.responseData()
            // Posts only on code 200, so showWindow false with code 200 emits false, while code
            // 500 leaves windowResult unchanged.
            if (result.code == 200){
                windowResult.postValue(showWindow)
            }
        }
    }
}
