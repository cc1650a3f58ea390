package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting

import app.base.core.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Registers a reminder for skuId and itemId; errors come back as an ApiResult and are never
 * rethrown.
 */
class GoodRemindApiCall(private val vm: GoodsDetailVM,private val skuId: String,private val itemId: String) {
    suspend operator fun invoke(scope: CoroutineScope): ApiResult<String> {
        val result = try {
            vm.repo.goodRemind(skuId,itemId)
        } catch (e: Throwable) {
            // Any throwable from the request is turned into an error result here.
            return ApiException.fromThrowable(e).toResult()
        }
        // Login no longer valid: clear stored login data and go to the login screen
        if(result.code == 987654322){
            CommonUtils.fillUserCredentials(Setting, "","","","")
            CommonUtils.fillHeadInfo(Setting, "", false)
            // Navigation happens only when there is a top activity; the login data is cleared
            // either way.
            ActivityStackManager.getInstance().getTopActivity()?.run {
                CommonUtils.finishAndStartActivity(this,this,PhoneLoginActivity::class.java)
            }
            // Cancels the scope passed in by the caller; the result is still returned.
            scope.cancel()
        }
        return result
    }
}
