/*
 * Sends card requests through RetrofitHelper.zunxiangApi, each inside the base class's launch
 * block, and passes the caller's HashMap straight through as the request parameters. The query and
 * switch results are written to LiveData fields for observers to read. shareCard and
 * switchTakeModelCheck do not use LiveData; they call the success callback only when the response
 * code is 200. The view model caches nothing between calls, so each request stands alone.
 */
package com.mq.kiddo.mall.ui.zunxiang.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseListViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.zunxiang.bean.CardBean
import com.mq.kiddo.mall.ui.zunxiang.bean.CardDetailBean
import com.mq.kiddo.mall.ui.zunxiang.bean.GiftList
import com.mq.kiddo.mall.ui.zunxiang.bean.ShareCardBean

class ZunXiangSortViewModel : BaseListViewModel() {
    val orderList = MutableLiveData<List<CardBean>>()
    val giftListResult = MutableLiveData<GiftList>()
    /**
     * This field and switchTakeModelCheckResult are typed Any, so whatever responseData() returns
     * is stored without a shape check.
     */
    val switchManualResult = MutableLiveData<Any>()
    val switchTakeModelCheckResult = MutableLiveData<Any>()

    val cardDetailResult = MutableLiveData<CardDetailBean>()

    val shareCardResult = MutableLiveData<ShareCardBean>()

    fun getCardDetail(hashMap: HashMap<String, Any?>) {

        launch({
            RetrofitHelper.zunxiangApi.queryByCardNo(hashMap).responseData().apply {
                cardDetailResult.value = this
            }
        })
    }

    fun getGiftByCardNo(hashMap: HashMap<String, Any?>) {

        launch({
            RetrofitHelper.zunxiangApi.queryGiftByCardNo(hashMap).responseData().apply {
                giftListResult.value = this
            }
        })
    }

    fun getOrderList(
        hashMap: HashMap<String, Any?>
    ) {
        launch({
            RetrofitHelper.zunxiangApi.cycleCardQueryPage(hashMap).responseData().apply {
                orderList.value = this
            }
        })
    }

    /**
     *分享卡券
     */
    fun shareCard(
        hashMap: HashMap<String, Any?>,
        success: ((ShareCardBean) -> Unit)
    ) {
        launch({
            val data = RetrofitHelper.zunxiangApi.shareCard(hashMap)
            // responseData() runs and the cast is made before the code check, so the code is
            // tested only after this line; success still runs only for code 200.
            val response = data.responseData() as ShareCardBean
            if (data.code == 200) {
                success.invoke(response)
            }
        })
    }

    /**
     * 手动转增卡/取消顺手送卡
     *
     */
    fun switchManualModel(
        hashMap: HashMap<String, Any?>
    ) {
        launch({
            RetrofitHelper.zunxiangApi.switchManualModel(hashMap).responseData().apply {
                switchManualResult.value = this
            }
        })
    }

    /**
     * 顺手送模式校验，是否可开启顺手模式/转赠赠送
     */
    fun switchTakeModelCheck(
        hashMap: HashMap<String, Any?>,
        success: () -> Unit,
    ) {
        launch({
            val data = RetrofitHelper.zunxiangApi.switchTakeModelCheck(hashMap)
            // The unwrapped value is not used, and success gets no data; only code 200 decides
            // whether it runs.
            data.responseData()
            if (data.code == 200) {
                success.invoke()
            }
        })
    }
}
