/*
 * Loads the article tab list using the fixed config key "ARTICLE_TAB_LIST" and publishes it to
 * tabResult. The repository call runs on the IO dispatcher, and a thrown exception is turned into
 * an ApiResult. The result is handled in one of three ways: a session-expired code logs the user
 * out, code 200 with success updates the LiveData, and anything else is ignored.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import app.util.CommonUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.bean.ArticleTabBean
import com.mq.kiddo.mall.ui.moment.repository.MomentRepo
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MomentArticleViewModel : BaseViewModel() {
    /**
     * The repository is created on the first getArticleTab call.
     */
    private val repo: MomentRepo by lazy { MomentRepo() }
    val tabResult = MutableLiveData<ArticleTabBean>()
    fun getArticleTab() {
        val hashMap: Map<String, Any> = linkedMapOf("key" to "ARTICLE_TAB_LIST")
        viewModelScope.launch {
            val data: ApiResult<ArticleTabBean> = withContext(Dispatchers.IO) {
                val result = try {
                    repo.queryArticleTab(hashMap)
                } catch (e: Throwable) {
                    // Converting the exception gives the outer block an ordinary result to check,
                    // instead of letting the coroutine fail.
                    return@withContext ApiException.from(e).toApiResult()
                }
                // Session expired: clear the stored login and send the user to the login screen
                if (result.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    // If the activity stack is empty, the login redirect is skipped but the
                    // credentials have already been cleared.
                    val activity = ActivityStackManager.getInstance().topActivity
                    if (activity != null) {
                        CommonUtils.finishAndStartActivity(activity, activity, PhoneLoginActivity::class.java)
                    }
                    // Cancelling the withContext scope makes it end with CancellationException
                    // instead of returning result, so the outer launch stops before the tab check.
                    cancel()
                }
                result
            }
            // Any other outcome is dropped, and tabResult keeps its previous value.
            if (data.code == 200 && data.success) {
                tabResult.value = data.data
            }
        }
    }
}
