/*
 * Fetches tracking details for one tracking number and publishes them through logisticsDetail. The
 * request runs on the IO dispatcher, and thrown errors become an error result. The session-expiry
 * code clears credentials, opens phone login and cancels the coroutine.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import app.util.CommonUtils
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.order.bean.LogisticsBean
import com.mq.kiddo.mall.ui.order.repository.LogisticsRepo
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LogisticsViewModel : BaseViewModel() {
    internal val repo: LogisticsRepo by lazy { LogisticsRepo() }
    /**
     * Null means either nothing has loaded yet or the last request failed, because any non-200
     * code stores null.
     */
    var logisticsDetail = MutableLiveData<LogisticsBean?>()

    fun logisticsDetail(trackNumber: String) {

        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val response = try {
                    repo.logisticsDetail(trackNumber)
                } catch (e: Throwable) {
                    return@withContext ApiException.handle(e).errorResult()
                }
                // Session expired: clear stored credentials and send the user to login
                if (response.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting,"","","","")
                    CommonUtils.fillHeadInfo(Setting,"",false)
                    ActivityStackManager.getInstance().getTopActivity()
                        ?.let { CommonUtils.finishAndStartActivity( it,it, PhoneLoginActivity::class.java) }
                    // Cancels the withContext scope, so the launch ends without writing to
                    // logisticsDetail.
                    cancel()
                }
                response
            }
            // This runs on viewModelScope's dispatcher after withContext returns, so value is
            // assigned directly.
            if (result.code == 200){
                logisticsDetail.value = result.data
            }else{
                logisticsDetail.value = null
            }


        }
    }


}
