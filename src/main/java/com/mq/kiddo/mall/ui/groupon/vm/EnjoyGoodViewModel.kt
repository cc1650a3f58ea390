/*
 * Exposes two LiveData results for a groupon screen: a banner list fetched with the caller's query
 * map, and a super-groupon item list. Each fetch runs inside the base class's launch and assigns
 * responseData to its LiveData for observers.
 */
package com.mq.kiddo.mall.ui.groupon.vm

import androidx.lifecycle.MutableLiveData

import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.groupon.bean.BannerBean
import com.mq.kiddo.mall.ui.groupon.bean.EnjoyGoodListBean

import app.base.viewmodel.BaseListViewModel

class EnjoyGoodViewModel : BaseListViewModel() {

    val bannerListResult = MutableLiveData<ArrayList<BannerBean>>()
    fun getBanner(hashMap: HashMap<String, Any>) {
        launch({
            bannerListResult.value = RetrofitHelper.grouponApi.getBanner(hashMap).responseData()
        })
    }

    val goodListResult = MutableLiveData<ArrayList<EnjoyGoodListBean>>()
    fun getGoodList() {
        launch({
            goodListResult.value = RetrofitHelper.grouponApi.querySuperGrouponItem().responseData()
        })
    }


}
