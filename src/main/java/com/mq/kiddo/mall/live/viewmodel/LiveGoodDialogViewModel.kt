/*
 * Backs the live room's goods dialog: it pages the room's goods and sets or clears an item's
 * recommendation, each call posting the server data to its own LiveData from inside launch.
 */
package com.mq.kiddo.mall.live.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.live.bean.LiveGoodBean
import com.mq.kiddo.mall.network.RetrofitHelper

/**
 * 直播商品
 */
class LiveGoodDialogViewModel : BaseViewModel() {

    //直播间商品列表
    val goodListResult = MutableLiveData<List<LiveGoodBean>>()

    fun getGoodList(params: HashMap<String, Any>) {
        launch {
            val data =
                RetrofitHelper.liveApi.liveItemQueryPage(params).apiDataMayNull()
            // Because of apiDataMayNull, a null list can reach observers.
            goodListResult.postValue(data)
        }
    }

    //推荐
    val describeResult = MutableLiveData<Any>()

    fun describeItem(params: HashMap<String, Any>) {
        launch {
            val data =
                RetrofitHelper.liveApi.describeItem(params).responseData()
            // The posted value is the response data typed as Any; its shape is not checked here.
            describeResult.postValue(data)

        }
    }

    //取消推荐
    val cancelDescribeResult = MutableLiveData<Any>()

    fun cancelDescribeItem(params: HashMap<String, Any>) {
        launch {
            val data =
                RetrofitHelper.liveApi.cancelDescribeItem(params).responseData()
            cancelDescribeResult.postValue(data)

        }
    }







}
