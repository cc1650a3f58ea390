/*
 * Builds share info, sends back-in-stock reminders and loads goods combos, each in its own
 * viewModelScope coroutine, reporting through LiveData or toasts. Share info makes two requests
 * one after the other, for the QR code and then the short link, and posts a single combined
 * entity. A failed combo query posts an empty list, so observers get a value either way.
 */
package com.mq.kiddo.mall.ui.goods.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsComboEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsComboRepo
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.apiCall
import kotlinx.coroutines.launch

class GoodsComboVM : BaseViewModel() {

    val repo: GoodsComboRepo by lazy { GoodsComboRepo() }
    val goodsComboResult = MutableLiveData<List<GoodsComboEntity>>()
    val shareInfo = MutableLiveData<ShareInfoEntity>()


    fun getShareQrcode(id:String, pageUrl: String, pageTitle:String) {  //分享二维码
        viewModelScope.launch {
            val shareQrcodeResult = apiCall<String> {
                // Joins item id, invitation code and user id with underscores, e.g. "12_ABC_7".
                val codeInfo = "${id}_${Setting.userInfo.invitationCode}_${Setting.userInfo.userId}"
                repo.generateShareCode(codeInfo,  "5")
            }

            // Starts only after the QR code request has returned, since both run in turn in one
            // coroutine.
            val shortLinkResult = apiCall<String> {
                repo.generateShortLink(pageUrl, pageTitle)
            }

            val entity = ShareInfoEntity()

            // A failed QR code request leaves shareQrcode unset, yet the entity is still posted
            // below.
            if (shareQrcodeResult.code == 200) {
                entity.shareQrcode = shareQrcodeResult.data ?: ""
            } else {
                ToastUtil.showShortToast(shareQrcodeResult.message)
            }

            if (shortLinkResult.code == 200) {
                entity.shortLink = shortLinkResult.data ?: ""
            } else {
                // A link failure is stored for the observer instead of being shown as a toast.
                entity.linkError = shortLinkResult.message
            }
            shareInfo.value = entity
        }
    }


    fun goodRemind(skuId: String, itemId: String) {
        viewModelScope.launch {
            val apiResult = apiCall {
                repo.goodRemind(skuId, itemId)
            }
            // Needs both code 200 and the success flag.
            if (apiResult.code == 200 && apiResult.success) {
                ToastUtil.showShortToast("商品到货后将第一时间通知你")
            } else {
                ToastUtil.showShortToast(apiResult.message)
            }
        }
    }



    fun queryGoodsCombo(id:String){
        viewModelScope.launch {
            val apiResult= apiCall {
                repo.queryGoodsCombo(id)
            }
            if (apiResult.code == 200) {
                goodsComboResult.value = apiResult.data
            } else {
                ToastUtil.showShortToast(apiResult.message)
                goodsComboResult.value = arrayListOf()
            }
        }
    }
}
