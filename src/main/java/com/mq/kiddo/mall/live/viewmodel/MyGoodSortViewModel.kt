package com.mq.kiddo.mall.live.viewmodel

import androidx.lifecycle.MutableLiveData
import com.mq.kiddo.mall.live.bean.BatchDeleteBody
import com.mq.kiddo.mall.live.bean.LiveGoodDetailBean
import com.mq.kiddo.mall.live.bean.UpdateBean
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.utils.ToastUtil
import app.base.viewmodel.BaseViewModel

class MyGoodSortViewModel : BaseViewModel() {
    val queryGoodResult = MutableLiveData<List<LiveGoodDetailBean>>()
    val updateResult = MutableLiveData<UpdateBean>()
    val deleteResult = MutableLiveData<Int>()
    val addResult = MutableLiveData<AddResultBean>()
    val batchDeleteResult = MutableLiveData<Any>()
    // Observers of the old LiveData stop getting results from getGoodList once it is replaced.
    var goodResult = MutableLiveData<List<GoodsEntity>>()
    fun queryGood(params: HashMap<String, Any>, needInventory: Boolean = false) {
        launch {
            val apiResult = RetrofitHelper.liveApi.liveUserItemQueryPage(params)
            val data = apiResult.responseData()

            // Without the inventory flag, or with no data, the list is posted as it came back, and
            // a null result is posted as null.
            if (!needInventory || data == null) {
                queryGoodResult.postValue(data)
                return@launch
            }

            // Load the stock of each item one by one before publishing the list
            for (bean in data) {
                // Each item costs one request, made in turn, so the list is posted only after the
                // last one finishes. The beans are changed in place before publishing.
                val loadMap = HashMap<String, Any>()
                loadMap["id"] = bean.liveUserItemDTO?.itemId ?: ""
                val inventoryResult = RetrofitHelper.GOODS_API.queryItemInventory(loadMap)
                val inventoryResponse = inventoryResult.responseData()
                // An item with no inventory data is shown with a stock of "0".
                bean.mKucun = inventoryResponse?.inventory ?: "0"
            }

            queryGoodResult.postValue(data)
        }

    }

    fun updateStatus(params: HashMap<String, Any>, position: Int, status: Int) {
        launch {
            val apiResult = RetrofitHelper.liveApi.liveUserItemUpdateStatus(params)
            // Only code 200 posts a result. On failure observers get nothing, and the server's
            // message is shown as a toast.
            if (apiResult.code == 200) {
                val updateBean = UpdateBean(position, status)
                updateResult.postValue(updateBean)
            } else {
                ToastUtil.showShortToast(apiResult.message)
            }
        }
    }

    fun delete(params: HashMap<String, Any>, position: Int) {
        launch {
            val apiResult = RetrofitHelper.liveApi.liveUserItemDelete(params)
            if (apiResult.code == 200) {
                deleteResult.postValue(position)
            } else {
                ToastUtil.showShortToast(apiResult.message)
            }
        }
    }

    fun add(params: HashMap<String, Any>, position: Int, status: Int) {
        launch {
            val apiResult = RetrofitHelper.liveApi.liveUserItemAdd(params)
            if (apiResult.code == 200) {
                val addResultBean = AddResultBean(position, status)
                addResult.postValue(addResultBean)
            } else {
                ToastUtil.showShortToast(apiResult.message)
            }
        }
    }

    fun batchDelete(body: BatchDeleteBody) {
        launch {
            val apiResult = RetrofitHelper.liveApi.liveUserItemBatchDelete(body)
            // Posted whatever the response code, so observers may receive null.
            batchDeleteResult.postValue(apiResult.responseData())
        }
    }

    fun getGoodList(body: GoodsRequestBody) {
        launch {
            val api = RetrofitHelper.HOME_API
            val result = api.goodsPageList(body)
            goodResult.postValue(result.apiData())

        }
    }


    /**
     * Carries the caller's own position and status back, so the list row can be updated without a
     * reload.
     */
    data class AddResultBean(
        val position: Int,
        val status: Int
    )
}
