/*
 * Fetches the copy configuration for one key on the IO dispatcher, then passes it to the callback
 * or shows its error message as a toast. Thrown request errors become an error ApiResult. The
 * session-expiry code logs the user out and cancels the call, and only code 200 reaches success.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.KedouBean
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException

suspend fun WebViewModel.getHongBaoConfig(success: (data: KedouBean) -> Unit) {
    val result: ApiResult<KedouBean> = withContext(Dispatchers.IO) {
        val data = try {
            val map = hashMapOf<String, String>()
            map["key"] = "REDPACKET_COPYWRITING"
            // Only the "key" entry is sent; getKedouConfig makes the same request with a different
            // key.
            RetrofitHelper.HOME_API.kedouConfig(map)
        } catch (e: Throwable) {
            return@withContext ApiException.from(e).toApiResult()
        }
        // Session expired: clear the stored login and send the user to the login screen
        if (data.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            ActivityStackManager.getInstance().topActivity?.let {
                CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
            }
            // Cancelling the withContext scope ends this call with cancellation, so neither the
            // callback nor the toast below runs.
            this.cancel()
        }
        data
    }
    if (result.code == 200) {
        success(result.responseData()!!)
    } else {
        ToastUtil.showShortToast(result.message)
    }
}
