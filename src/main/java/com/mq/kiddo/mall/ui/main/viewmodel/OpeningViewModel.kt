/*
 * Fetches the launch-screen entity for the opening page and publishes it through screenData.
 * queryScreen runs the repository call on the IO dispatcher and turns any thrown error into an API
 * result. On the logged-out response code it clears the stored credentials and sends the top
 * activity to phone login. Back on the launch context, a successful result with data is posted as
 * is, and every other outcome posts a blank placeholder entity.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.ScreenEntity
import com.mq.kiddo.mall.ui.main.repository.HomeRepo
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OpeningViewModel : BaseViewModel() {
    private val homeRepo: HomeRepo by lazy {
        HomeRepo()
    }

    val screenData = MutableLiveData<ScreenEntity>()

    /**
     * 查询启动页图片（没数据用一张图）
     */
    fun queryScreen() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val response = try {
                    val params = mutableMapOf<String, String>().apply {
                        put("appType", "2")
                    }
                    homeRepo.queryScreen(params)
                } catch (e: Throwable) {
                    // Returning from withContext here sends a failed call into the same code check
                    // below, where it ends in the placeholder branch.
                    return@withContext ApiException.from(e).toApiResult()
                }

                // 未登录：清空登录信息，跳转登录页并取消请求
                if (response.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    ActivityStackManager.getInstance().topActivity?.let {
                        CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)

                    }
                    // Cancelling here makes withContext throw, so the launch ends and screenData
                    // gets no value after a logout redirect.
                    cancel()
                }
                response
            }

            if (result.code == 200) {
                if (null != result.data) {
                    screenData.value = result.data
                } else {
                    screenData.value = ScreenEntity("", "", "",0,0.0)
                }
            } else {
                screenData.value = ScreenEntity("", "", "",0,0.0)
            }
        }
    }
}
