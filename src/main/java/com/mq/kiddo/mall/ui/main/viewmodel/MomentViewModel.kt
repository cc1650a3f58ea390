/*
 * Holds the moment page's main tab configuration for the UI. queryMomentMainTab fetches it off the
 * main thread through a lazily created MomentRepo and publishes the result to momentModuleResult.
 * The relogin code resets saved login state and redirects to phone login.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.bean.MomentModuleBean
import com.mq.kiddo.mall.ui.moment.repository.MomentRepo
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MomentViewModel : ViewModel() {
    val repo by lazy { MomentRepo() }


    val momentModuleResult = MutableLiveData<ArrayList<MomentModuleBean>>()

    /**
     * 获取分享动态主Tab页配置逻辑
     */
    fun queryMomentMainTab() {
        // The request always sends pageSource set to kiddol.
        val queryMap = CommonUtils.newLinkedEntryMap("pageSource", "kiddol") as LinkedHashMap<String, Any>
        viewModelScope.launch {
            // The repository call runs on the IO dispatcher. Control returns to viewModelScope's
            // main dispatcher before setValue, which must be called on the main thread.
            val data = withContext(Dispatchers.IO){
                val data = try {
                    repo.queryMomentMainTab(queryMap)
                } catch (throwable: Throwable) {
                    return@withContext ApiException.from(throwable).toApiResult()
                }
                if (data.code == 987654322) {//重新登录
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    ActivityStackManager.getInstance().getTopActivity()?.let { activity ->
                        CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
                    }
                    cancel()
                }
                data
            }
            // Only code 200 publishes the list. Any other code, including errors converted from
            // exceptions, posts null, so observers must handle null.
            if (data.code == 200){
                momentModuleResult.setValue(data.data)
            }else{
                momentModuleResult.setValue(null)

            }
        }

    }

}
