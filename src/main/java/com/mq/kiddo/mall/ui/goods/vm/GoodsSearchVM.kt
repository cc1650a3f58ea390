/*
 * Debounces goods searches: each call cancels the pending search job, waits 200 ms, then fetches
 * the goods page list and publishes the list or an error string through LiveData.
 */
package com.mq.kiddo.mall.ui.goods.vm

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsSearchRepo
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class GoodsSearchVM : BaseViewModel() {
    /**
     * Holds the latest search job so that a newer query can cancel it before its delay ends.
     */
    private var jobInfo: Job? = null

    val repo by lazy { GoodsSearchRepo() }

    //============================获取首页商品==================================
    val searchGoodListResult: MutableLiveData<List<GoodsEntity>> = MutableLiveData()

    val searchGoodListErrorResult: MutableLiveData<String> = MutableLiveData()

    fun searchGoodList(body: GoodsRequestBody) {
        jobInfo?.cancel()
        // An empty item name only cancels the pending search, so nothing is published.
        if (body.itemName.isNotEmpty()) {
            jobInfo = launch(block = {
                delay(200)
                val result = RetrofitHelper.HOME_API.goodsPageList(body).apiData()
                searchGoodListResult.value = result
            }, onFailure = {
                searchGoodListErrorResult.value = "error"
            })
        }
    }


}
