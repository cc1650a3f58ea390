/*
 * Looks up the full goods entity for an upgrade package item by its itemDTO id through repoGood,
 * converting thrown errors to a failed ApiResult and handling the code 987654322 reply before
 * returning.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import android.content.Intent
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.cancel
import kotlin.coroutines.coroutineContext

suspend fun DynamicVM.queryUpgradePackageById(
    upPackageItemDTO: UpgradePackageBean.UpPackageItemDTO
): ApiResult<GoodsEntity>{
    val result = try {
        // Reading the id sits inside the try, so an exception thrown while reading it is also
        // returned as a failed ApiResult.
        val goodsId = upPackageItemDTO.itemDTO.id
        repoGood.getGoodsById(goodsId)
    } catch (throwable: Throwable) {
        return ApiException.from(throwable).toApiResult()
    }

    // code 987654322: clear the stored login, open the login screen and cancel
    if (result.code == 987654322){
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        ActivityStackManager.getInstance().topActivity?.let {
            it.startActivity(Intent(it, PhoneLoginActivity::class.java))
        }
        // The Job is cancelled but the function does not exit here, so the result carrying code
        // 987654322 is still returned to a caller whose coroutine is now cancelled.
        coroutineContext.cancel()
    }
    return result
}
