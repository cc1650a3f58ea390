/*
 * Loads an activity, its goods, the user's cart bag, goods details and share data for one page,
 * and publishes each result through its own LiveData for the UI to observe. Most methods run one
 * request through the base class's launch and post the response off the main thread.
 * getGoodsDetail and getShareQrcode instead use viewModelScope, await two apiCall requests one
 * after the other, merge them into a single value and set it directly.
 */
package com.mq.kiddo.mall.ui.component.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.entity.GoodsMNCartRequestBody
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.component.bean.OptionUpdateGoodBean
import com.mq.kiddo.mall.ui.component.bean.OptionalUpdateActivityBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.apiCall
import com.mq.kiddo.mall.utils.ToastUtil

import kotlinx.coroutines.launch

class OptionalUpdateViewModel : BaseViewModel() {
    val activityResult = MutableLiveData<OptionalUpdateActivityBean>()
    val goodListResult = MutableLiveData<List<OptionUpdateGoodBean>>()
    val cartBagResult = MutableLiveData<List<MNCartEntity>>()
    /**
     * Holds true only when the response has code 200 and its success flag is set.
     */
    val addCartBagResult = MutableLiveData<Boolean>()
    /**
     * Shared by clearMarketShoppingCart and updateMarketShoppingCartNum, so an observer cannot
     * tell which operation produced a given value.
     */
    val updateCartBagResult = MutableLiveData<Boolean>()
    val goodsDetailResult = MutableLiveData<GoodsEntity>()
    val shareInfo = MutableLiveData<ShareInfoEntity>()

    fun addMarketShoppingCart(body: GoodsMNCartRequestBody) {
        launch({
            val bean = RetrofitHelper.GOODS_API.addMarketShoppingCart(body)
            // The returned data is discarded. Only the code and success fields decide the Boolean
            // that is posted.
            bean.responseData()
            addCartBagResult.postValue(bean.code == 200 && bean.success)
        })
    }

    fun clearMarketShoppingCart(hashMap: HashMap<String, String>) {
        launch({
            val bean = RetrofitHelper.GOODS_API.deleteMarketShoppingCart(hashMap)
            bean.responseData()
            updateCartBagResult.postValue(bean.code == 200 && bean.success)
        })
    }

    fun getCartGood(hashMap: HashMap<String, String>) {
        launch({
            cartBagResult.postValue(RetrofitHelper.GOODS_API.queryMarketShoppingCart(hashMap).responseData())
        })
    }

    fun getGoodList(hashMap: HashMap<String, Any>) {
        launch({
            goodListResult.postValue(RetrofitHelper.GOODS_API.upPackageItem(hashMap).responseData())
        })
    }

    fun getGoodsDetail(id: String) {
        // Both requests run in sequence in one coroutine, so the price request starts only after
        // the detail request has returned.
        viewModelScope.launch {
            val goodsDetail = apiCall {
                val map = mutableMapOf<String, String>()
                map["id"] = id
                RetrofitHelper.GOODS_API.goodsDetail(map)
            }
            val priceInfo = apiCall {
                val map = mutableMapOf<String, String>()
                map["itemId"] = id
                RetrofitHelper.GOODS_API.queryPriceInfo(map)
            }
            // Price info is attached only when both requests succeeded
            if (goodsDetail.code == 200 && goodsDetail.data != null && priceInfo.code == 200 && priceInfo.data != null) {
                goodsDetail.data!!.priceInfo = priceInfo.data!!
            }
            // Set whenever detail data is non-null, whether or not price info was attached.
            goodsDetail.data?.isNewPriceVersion = true
            if (goodsDetail.code == 200) {
                // Assigning value directly works here because viewModelScope runs on the main
                // dispatcher by default.
                goodsDetailResult.value = goodsDetail.data
            } else {
                ToastUtil.showShortToast(goodsDetail.message)
            }
        }
    }


    fun goodRemind(skuId: String, itemId: String) {
        launch({
            // The response is not published to any LiveData, so the UI gets no result from this
            // call.
            RetrofitHelper.GOODS_API.goodRemind(mapOf("itemId" to itemId, "skuId" to skuId)).responseData()
        })
    }

    fun queryByGradeCodeAndType(hashMap: HashMap<String, Any>) {
        launch({
            activityResult.postValue(RetrofitHelper.GOODS_API.queryByGradeCodeAndType(hashMap).responseData())
        })
    }

    fun updateMarketShoppingCartNum(body: GoodsMNCartRequestBody) {
        launch({
            val bean = RetrofitHelper.GOODS_API.updateMarketShoppingCartNum(body)
            bean.responseData()
            updateCartBagResult.postValue(bean.code == 200 && bean.success)
        })
    }

  fun getShareQrcode(id: String, pageUrl: String, pageTitle: String) {
        viewModelScope.launch {
            val qrCode = apiCall {
                val map = mutableMapOf<String, String>()
                // Joins three parts with underscores: for example, id "88", invitation code "AB"
                // and user id "5" give "88_AB_5".
                map["id"] = id + "_" + Setting.userInfo.invitationCode + "_" + Setting.userInfo.userId
                map["type"] = "18"
                RetrofitHelper.GOODS_API.generateShareCode(map)
            }
            val shortLink = apiCall {
                val map = mutableMapOf<String, Any>()
                map["pageUrl"] = pageUrl
                map["pageTitle"] = pageTitle
                map["isPermanent"] = false
                RetrofitHelper.GOODS_API.generateShortLink(map)
            }
            // The two failures are handled differently: a QR failure shows a toast, while a link
            // failure is stored in linkError. The entity is published in every case, so observers
            // must check for empty fields.
            val shareInfoEntity = ShareInfoEntity()
            if (qrCode.code == 200) {
                shareInfoEntity.shareQrcode = qrCode.data ?: ""
            } else {
                ToastUtil.showShortToast(qrCode.message)
            }
            if (shortLink.code == 200) {
                shareInfoEntity.shortLink = shortLink.data ?: ""
            } else {
                shareInfoEntity.linkError = shortLink.message
            }
            shareInfo.value = shareInfoEntity

        }
    }

}
