/*
 * Backs a goods-choosing screen: each method sends a network request and publishes the outcome
 * through a LiveData field for the view to observe. The detail request makes two repository calls
 * in turn and merges the price data into the goods entity before publishing it.
 */
package com.mq.kiddo.mall.ui.zunxiang.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo
import com.mq.kiddo.mall.ui.goods.repository.GoodsRepo
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.apiCall
import kotlinx.coroutines.launch

class ChooseGoodViewModel : BaseViewModel() {
    val repo: GoodsRepo by lazy {
        GoodsRepo()
    }
    val repoD: GoodsDetailRepo by lazy {
        GoodsDetailRepo()
    }

    val goodListResult = MutableLiveData<List<MNCartEntity>>()

    val addItemCheckResult = MutableLiveData<Any>()
    val addItemCheckErrorResult = MutableLiveData<String>()

    val goodsDetailResult = MutableLiveData<GoodsEntity>()

    fun addItemCheck(hashMap: HashMap<String, Any>) = launch({
        val res = RetrofitHelper.zunxiangApi.addItemCheck(hashMap).responseData()
        addItemCheckResult.postValue(res)
    }, {
        // Errors that are not an ApiException post null, so observers can receive a null message.
        addItemCheckErrorResult.postValue((it as? ApiException)?.errorMsg)
    }, showLoading = false)

    fun getGoodList(hashMap: HashMap<String, Any>) = launch({
        val res = RetrofitHelper.zunxiangApi.queryitemList(hashMap).responseData()
        goodListResult.postValue(res)
    })

    fun getGoodsDetail(id: String) {
        viewModelScope.launch {
            val responseInfo = apiCall { repo.getGoodsById(id) }

            val responsePriceInfo = apiCall { repoD.queryPriceInfo(id) }
            // Price info is attached only when both calls returned code 200 with data; if the
            // price query fails, the entity keeps whatever priceInfo it already had.
            if (responseInfo.code == 200 && responseInfo.data != null &&
                responsePriceInfo.code == 200 && responsePriceInfo.data != null
            ) {
                responseInfo.data!!.priceInfo = responsePriceInfo.data!!
            }
            // Set whenever goods data exists, even when the price merge was skipped.
            responseInfo.data?.newPriceVersion = true
            if (responseInfo.code == 200) {
                // Assigned directly rather than posted, since viewModelScope runs on the main
                // dispatcher.
                goodsDetailResult.value = (responseInfo.data)
            } else {
                ToastUtil.showShortToast(responseInfo.message)
            }
        }
    }
}
