/*
 * Backs the live-stream goods list: each method runs its request inside launch, and query, delete
 * and goods-page results are posted to their matching LiveData fields for observers. updateStatus
 * posts nothing, so a caller that needs fresh data after reordering has to call queryGood again.
 * No two calls share state beyond these fields.
 */
package com.mq.kiddo.mall.live.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.live.bean.BatchDeleteBody
import com.mq.kiddo.mall.live.bean.LiveGoodBean
import com.mq.kiddo.mall.live.bean.UpdateBean
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody

class LiveGoodManageViewModel : BaseViewModel() {
    val queryGoodResult = MutableLiveData<List<LiveGoodBean>?>()
    val updateResult = MutableLiveData<UpdateBean?>()
    val batchDeleteResult = MutableLiveData<Any?>()

    /**
     * Declared var unlike the others, so reassigning it leaves observers on the old instance
     * without later posts.
     */
    var goodResult = MutableLiveData<List<GoodsEntity>?>()

    fun queryGood(params: HashMap<String, Any>) {
        launch {
            val list = RetrofitHelper.liveApi.liveItemQueryPage(params).apiDataMayNull()
            // Positions count down from the list size
            list?.forEachIndexed { index, liveGoodBean ->
                liveGoodBean.mPosition = list.size - index
            }
            // Each bean gets its position before the list is posted. For example, with 3 items the
            // first gets 3, then 2, then 1. A null response is posted as null.
            queryGoodResult.postValue(list)
        }
    }

    fun updateStatus(params: HashMap<String, Any>) {
        launch {
            // The response is discarded, so no LiveData changes when this finishes.
            RetrofitHelper.liveApi.liveItemBatchUpdateSeq(params).responseData()
        }
    }

    fun batchDelete(body: BatchDeleteBody) {
        launch {
            val result = RetrofitHelper.liveApi.liveItemBatchDeleteByIds(body)
            batchDeleteResult.postValue(result.responseData())
        }
    }

    fun getGoodList(
        body: GoodsRequestBody
    ) {
        launch {
            val page = RetrofitHelper.HOME_API.goodsPageList(body)
            goodResult.postValue(page.apiData())
        }
    }
}
