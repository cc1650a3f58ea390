package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.utils.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the share code and then the short link, and publishes both in one ShareInfoEntity.
 */
class GetShareQrcodeTask(private val isNeedName: Boolean, private val name: String,private val vm: GoodsDetailVM, private val id: String, private val type: String,private val pageUrl: String,private val pageTitle:String,) {

    suspend fun run(){
        val resDef = withContext(Dispatchers.IO) {
            GetShareQrcodeApiCall(vm,id,type).invoke(this)
        }
        // Runs only after the share code call returns, so the two requests are sequential.
        val res = withContext(Dispatchers.IO) {
            GetShareQrcodeShortLinkApiCall(vm,pageUrl,pageTitle).invoke(this)
        }

        val list = ShareInfoEntity()

        // A failed share code is toasted and leaves shareQrcode unset.
        if (resDef.code == 200) {
            list.shareQrcode = resDef.data ?: ""
        } else
        { ToastUtil.showShortToast(resDef.message)
        }

        // A failed short link is not toasted; its message goes into linkError instead.
        if (res.code == 200) {
            // The name is prepended with no separator: name "A" and link "b" give "Ab". Null link
            // data becomes "".
            list.shortLink = if(isNeedName){ name + (res.data ?: "")}else{
                res.data?:""
            }
        } else
        { list.linkError=res.message
        }


        // Set even when both calls failed, so observers always get a result.
        vm.shareInfo.value = list
    }
}
