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
 * Requests a short link for pageUrl and pageTitle; a thrown error is returned as an error
 * ApiResult rather than rethrown.
 */
class GetShareQrcodeShortLinkApiCall(private val vm: GoodsDetailVM, private val pageUrl: String,private val pageTitle: String) {
    suspend operator fun invoke(scope: CoroutineScope): ApiResult<String> {
        val result = try {
            vm.repo.generateShortLink(pageUrl,pageTitle)
        } catch (e: Throwable) {
            // Any throwable from the request becomes an error result, so callers only need to
            // check code.
            return ApiException.fromThrowable(e).toResult()
        }
        // Login no longer valid: clear stored login data and go to the login screen
        if(result.code == 987654322){
            CommonUtils.fillUserCredentials(Setting, "","","","")
            CommonUtils.fillHeadInfo(Setting, "", false)
            // If no activity is on top, navigation is skipped, but the stored login data has
            // already been overwritten.
            ActivityStackManager.getInstance().getTopActivity()?.run {
                CommonUtils.finishAndStartActivity(this,this,PhoneLoginActivity::class.java)
            }
            // Stops remaining work in the caller's scope; this call still returns its result.
            scope.cancel()
        }
        return result
    }
}
