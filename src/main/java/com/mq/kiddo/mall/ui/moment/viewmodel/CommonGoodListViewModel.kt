/*
 * Fetches goods lists from the moment API by two routes, a typed request body or a loose parameter
 * map, and both post into goodListResult.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseListViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody

class CommonGoodListViewModel : BaseListViewModel() {

    /**
     * Shared by both queries, so an observer cannot tell which call produced a value, and the
     * response that arrives last wins.
     */
    val goodListResult = MutableLiveData<List<GoodsEntity>>()

    fun queryBrandItemList(body: GoodsRequestBody) {
        launch({
            val res = RetrofitHelper.momentApi.goodsPageList(body)
            goodListResult.value = res.responseData()
        })
    }

    fun queryItemList(param: HashMap<String, Any>) {
        launch({
            val res = RetrofitHelper.momentApi.queryItemList(param)
            goodListResult.value = res.responseData()
        })
    }

}
