/*
 * Builds the sharing data for a live page. It requests a share code and then a short link through
 * the goods repository, one after the other on the IO dispatcher. It merges both results into a
 * GrouponShareEntity and hands it to the caller's callback. On the session-expired code, either
 * request clears the stored login, opens phone login and cancels the coroutine.
 */
package com.mq.kiddo.mall.live.viewmodel

import android.content.Intent
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.entity.GrouponShareEntity
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveShareViewModel : BaseViewModel() {

    /**
     * Created on the first share call and reused by every later call on this view model.
     */
    private val repoD: GoodsRepo by lazy { GoodsRepo() }

    /**
     * success runs on viewModelScope's main dispatcher once both requests have finished, whatever
     * their outcome.
     */
    fun share(
        id: String, pageUrl: String, pageTitle: String,
        shareType: String = "16",
        success: (GrouponShareEntity) -> Unit
    ) {
        // The short-link request starts only after the share-code request has completed.
        viewModelScope.launch {
            val shareResult = withContext(Dispatchers.IO) {
                val result = try {
                    repoD.generateShareCode(id, shareType)
                } catch (e: Throwable) {
                    // Any thrown error becomes an ordinary failed result, so the checks further
                    // down handle it like a server error, and the login check is skipped.
                    return@withContext ApiException.from(e).toApiResult()
                }
                // Session expired: clear the stored login and send the user to phone login
                if (result.code == 987654322) {
                    Setting.token = ""
                    Setting.userId = ""
                    Setting.nickName = ""
                    Setting.avatar = ""
                    Setting.phone = ""
                    Setting.isLogin = false
                    val activity = ActivityStackManager.getInstance().topActivity
                    if (activity != null) {
                        activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
                    }
                    // Cancelling this scope makes withContext throw CancellationException, which
                    // ends the launched coroutine. The second request and the success callback
                    // then never run.
                    cancel()
                }
                result
            }
            val linkResult = withContext(Dispatchers.IO) {
                val result = try {
                    repoD.generateShortLink(pageUrl, pageTitle)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
                // Session expired: clear the stored login and send the user to phone login
                if (result.code == 987654322) {
                    Setting.token = ""
                    Setting.userId = ""
                    Setting.nickName = ""
                    Setting.avatar = ""
                    Setting.phone = ""
                    Setting.isLogin = false
                    val activity = ActivityStackManager.getInstance().topActivity
                    if (activity != null) {
                        activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
                    }
                    cancel()
                }
                result
            }
            val shareEntity = GrouponShareEntity()
            val sisEntity = ShareInfoEntity()
            // Share-code and short-link failures are handled differently. A share-code failure
            // only shows a toast. A short-link failure is kept in linkError for the caller. For
            // example, a code of 200 with null data still succeeds, with an empty string.
            if (shareResult.code == 200) {
                sisEntity.shareQrcode = shareResult.data ?: ""
            } else {
                ToastUtil.showShortToast(shareResult.message)
            }
            if (linkResult.code == 200) {
                sisEntity.shortLink = linkResult.data ?: ""
            } else {
                sisEntity.linkError = linkResult.message
            }
            shareEntity.shareInfo = sisEntity
            success(shareEntity)

        }
    }

}
