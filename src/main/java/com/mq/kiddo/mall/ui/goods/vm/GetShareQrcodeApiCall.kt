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
 * Fetches the share code for id and type; every outcome, including a thrown error, comes back as
 * an ApiResult.
 */
class GetShareQrcodeApiCall(private val vm: GoodsDetailVM, private val id: String,private val type: String) {
    suspend operator fun invoke(scope: CoroutineScope): ApiResult<String> {
        val result = try {
            vm.repo.generateShareCode(id,type)
        } catch (e: Throwable) {
            // Any throwable from the request becomes an error result, so callers only need to
            // check code.
            return ApiException.fromThrowable(e).toResult()
        }
        // Login no longer valid: clear stored login data and go to the login screen
        if(result.code == 987654322){
            CommonUtils.fillUserCredentials(Setting, "","","","")
            CommonUtils.fillHeadInfo(Setting, "", false)
            // With no activity on the stack the login screen is not opened, but the login data is
            // still cleared.
            ActivityStackManager.getInstance().getTopActivity()?.run {
                CommonUtils.finishAndStartActivity(this,this,PhoneLoginActivity::class.java)
            }
            // Cancels the caller's scope; the result is still returned below.
            scope.cancel()
        }
        return result
    }
}
