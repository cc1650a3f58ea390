/*
 * Loads share data and a wish list for a screen and publishes the results through LiveData.
 * getShareQrcode runs the QR-code request and then the short-link request in the same coroutine,
 * and posts one combined ShareInfoEntity. getWishList posts the list request's data, and
 * postWishStatus sends a status change. Every request runs in viewModelScope, so it is cancelled
 * when the ViewModel is cleared.
 */
package com.mq.kiddo.mall.ui.component.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.utils.apiCall
import com.mq.kiddo.mall.ui.component.bean.WishListBean
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.launch

class WishListViewModel : BaseViewModel() {
    /**
     * 生成二维码 和 短连接
     */
    val shareInfo = MutableLiveData<ShareInfoEntity>()

    fun getShareQrcode(id: String, pageUrl: String, pageTitle: String) {
        viewModelScope.launch {
            // apiCall runs the request on IO, maps exceptions to a result and logs out on an expired session
            val apiResultQrcode = apiCall {
                val param = mutableMapOf<String, String>()
                // The code id joins the stored user's invitation code and user id with an
                // underscore, so code ABC and id 42 give ABC_42.
                param["id"] = "${Setting.userInfo.invitationCode}_${Setting.userInfo.userId}"
                param["type"] = "20"
                RetrofitHelper.GOODS_API.generateShareCode(param)
            }
            val apiResultLink = apiCall {
                val param = mutableMapOf<String, Any>()
                param["pageUrl"] = pageUrl
                param["pageTitle"] = pageTitle
                param["isPermanent"] = false
                RetrofitHelper.GOODS_API.generateShortLink(param)
            }
            // A field keeps the entity's default when its request fails; a QR failure shows a
            // toast, while a link failure is stored in linkError for the observer.
            val shareInfoEntity = ShareInfoEntity()
            if (apiResultQrcode.code == 200) {
                shareInfoEntity.shareQrcode = apiResultQrcode.data ?: ""
            } else {
                ToastUtil.showShortToast(apiResultQrcode.message)
            }
            if (apiResultLink.code == 200) {
                shareInfoEntity.shortLink = apiResultLink.data ?: ""
            } else {
                shareInfoEntity.linkError = apiResultLink.message
            }
            shareInfo.value = shareInfoEntity
        }
    }

    //Wish商品列表
    val wishListResult = MutableLiveData<List<WishListBean>>()

    fun getWishList(map: Map<String, Any>) {
        viewModelScope.launch {
            val apiResult = apiCall { RetrofitHelper.GOODS_API.getWishList(map) }
            // A failed call can post null data, which observers must handle.
            wishListResult.value = apiResult.data
        }
    }

    //添加和取消收藏
    fun postWishStatus(map: Map<String, Any>) {
        viewModelScope.launch {
            val apiResult = apiCall { RetrofitHelper.GOODS_API.postWishStatus(map) }
        }
    }
}
