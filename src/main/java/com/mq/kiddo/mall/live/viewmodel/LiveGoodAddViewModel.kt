/*
 * Loads candidate goods for a live room and adds one to it, handing results to the view through
 * LiveData. getGoodList and queryGood both post to queryGoodResult, so an observer sees whichever
 * list arrived last.
 */
package com.mq.kiddo.mall.live.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.live.bean.LiveGoodDetailBean
import com.mq.kiddo.mall.live.bean.LiveUserItemDTO
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody

/**
 * 直播添加商品
 */
class LiveGoodAddViewModel : BaseViewModel() {

    //直播添加商品
    val queryGoodResult = MutableLiveData<List<LiveGoodDetailBean>>()

    fun getGoodList (body: GoodsRequestBody) {
        launch {
            val data =
                RetrofitHelper.HOME_API.goodsPageList(body).apiData()
            val list = arrayListOf<LiveGoodDetailBean>()
            data.forEach {
                // A blank LiveUserItemDTO wraps each good so both query paths yield
                // LiveGoodDetailBean items.
                list.add(LiveGoodDetailBean(LiveUserItemDTO(), it))
            }
            queryGoodResult.postValue(list)
        }
    }

    fun queryGood(params: HashMap<String, Any>, needInventory: Boolean = false) {
        launch {
            val data =
                RetrofitHelper.liveApi.liveUserItemQueryPage(params).responseData()
            // Stock is fetched one request per item, in order, only when asked for and when the
            // page is non-null.
            if (needInventory && data != null) {
                data.forEach {
                    val pa = hashMapOf<String, Any>("id" to it.liveUserItemDTO.itemId)
                    val inv = RetrofitHelper.GOODS_API.queryItemInventory(pa).responseData()
                    // A missing inventory reads as "0".
                    it.mKucun = inv?.inventory ?: "0"
                }
            }
            queryGoodResult.postValue(data)
        }
    }

    //添加商品
    val addGoodResult = MutableLiveData<Int>()

    fun addGood(hashMap: HashMap<String, Any>,position: Int) {
        launch {
            val res =
                RetrofitHelper.liveApi.addLiveGood(hashMap)
            res.responseData()
            // Only code 200 posts the position, echoing the caller's row index; other codes post
            // nothing.
            if(res.code == 200){
                addGoodResult.postValue(position)
            }
        }
    }


}
