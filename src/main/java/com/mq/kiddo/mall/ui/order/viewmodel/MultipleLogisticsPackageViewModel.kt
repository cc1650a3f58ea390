/*
 * Fetches an order's logistics packages off the main thread and publishes them through
 * logisticsResult, or shows the error message as a toast. The repository call runs inside
 * withContext on the IO dispatcher, and the code check and LiveData write happen back on the
 * viewModelScope dispatcher. A session-expired response clears the login state and ends the
 * coroutine before any result is handled.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.order.bean.LogisticsPackageEntity
import com.mq.kiddo.mall.ui.order.repository.LogisticsRepo
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MultipleLogisticsPackageViewModel : BaseViewModel() {

    /**
     * Built on the first call to queryLogistics and reused by every later query from this view
     * model.
     */
    private val logisticsRepo: LogisticsRepo by lazy {
        LogisticsRepo()
    }

    public val logisticsResult = MutableLiveData<List<LogisticsPackageEntity>>()

    fun queryLogistics(orderId: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val response = try {
                    logisticsRepo.queryLogistics(orderId)
                } catch (e: Throwable) {
                    // A thrown error becomes an API result, so failures reach the same code check
                    // and toast as server responses.
                    return@withContext ApiException.fromThrowable(e).toApiResult()
                }
                // Session expired: clear stored credentials and send the user to login
                if (response.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    // Redirects only when an activity is on top; with none, the login state is
                    // still cleared and the coroutine is still cancelled.
                    val activity = ActivityStackManager.getInstance().topActivity
                    if (activity != null) {
                        CommonUtils.finishAndStartActivity(
                            activity,
                            activity,
                            PhoneLoginActivity::class.java
                        )
                    }
                    // Cancelling the withContext scope makes withContext throw a
                    // CancellationException, so the code check below never runs for this response.
                    cancel()
                }
                response
            }
            if (result.code == 200) {
                logisticsResult.value = result.data
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }
}
