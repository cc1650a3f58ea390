/*
 * Loads theme-activity goods lists and builds share data, a QR code plus a short link, for
 * observers through LiveData. Each public method launches a coroutine in viewModelScope and runs
 * its repository calls on the IO dispatcher. Any thrown exception is turned into a result object
 * that has a code and a message. A result code of 987654322 clears the stored credentials, moves
 * the top activity to the phone login screen and cancels the work. Only code 200 counts as
 * success, and results are posted back on the main thread.
 */
package com.mq.kiddo.mall.ui.goods.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.toApiException
import app.base.viewmodel.BaseViewModel
import app.util.CommonUtils
import com.mq.kiddo.mall.entity.GoodsThemeRequestBody
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsThemeEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GoodsThemeViewModel : BaseViewModel() {

    /**
     * Built lazily, so the repository is created only when the first request runs.
     */
    val repo: GoodsRepo by lazy { GoodsRepo() }

    /**
     * Set to null when a query fails, so observers must handle a null list.
     */
    val themeResult = MutableLiveData<List<GoodsThemeEntity>>()

    /**
     * Gets one new entity per generateShareCode call, even when both requests fail; the fields for
     * a failed request are then left unset.
     */
    val shareInfo = MutableLiveData<ShareInfoEntity>()

    /**
     * The QR request runs first and the short-link request second. A failed QR request does not
     * stop the link request, unless its code is the login code.
     */
    fun generateShareCode(id: String, pageUrl: String, pageTitle: String) {
        viewModelScope.launch {
            val scanResult = withContext(Dispatchers.IO) {
                // fold returns the repository result on success and otherwise maps the exception
                // with toApiResult, so scanResult always has a code to check.
                runCatching { repo.generateShareCode(id, "9") }.fold({ it }, { it.toApiException().toApiResult() })
                    .also {
                        // login state is no longer valid: clear stored credentials and reopen the login screen
                        if (it.code == 987654322) {
                            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                            CommonUtils.fillHeadInfo(Setting, "", false)
                            ActivityStackManager.getInstance().topActivity?.let { a ->
                                CommonUtils.finishAndStartActivity(a, a, PhoneLoginActivity::class.java)
                            }
                            // Cancelling here ends the launched coroutine, so the later requests
                            // and the LiveData update never run.
                            cancel()
                        }
                    }
            }
            val linkResult = withContext(Dispatchers.IO) {
                runCatching { repo.generateShortLink(pageUrl, pageTitle) }.fold({ it }, { it.toApiException().toApiResult() })
                    .also {
                        // login state is no longer valid: clear stored credentials and reopen the login screen
                        if (it.code == 987654322) {
                            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                            CommonUtils.fillHeadInfo(Setting, "", false)
                            ActivityStackManager.getInstance().topActivity?.let { a ->
                                CommonUtils.finishAndStartActivity(a, a, PhoneLoginActivity::class.java)
                            }
                            cancel()
                        }
                    }
            }
            val shareInfoEntity= ShareInfoEntity()
            // A QR failure is shown as a toast, while a link failure is only stored in linkError
            // for the observer to show.
            if(scanResult.code==200){
                // Null data becomes an empty string.
                shareInfoEntity.shareQrcode=scanResult.data?:""
            }else{
                ToastUtil.showShortToast(scanResult.message)
            }
            if(linkResult.code==200){
                shareInfoEntity.shortLink=linkResult.data?:""
            }else{
                shareInfoEntity.linkError=linkResult.message
            }
            shareInfo.value=shareInfoEntity
        }
    }

    fun queryThemeActivity(body: GoodsThemeRequestBody) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Failures are mapped with toApiResultWithPage, which matches the paged result
                // type that queryActivity returns.
                runCatching { repo.queryActivity(body) }.fold({ it }, { it.toApiException().toApiResultWithPage() })
                    .also {
                        // login state is no longer valid: clear stored credentials and reopen the login screen
                        if (it.code == 987654322) {
                            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                            CommonUtils.fillHeadInfo(Setting, "", false)
                            ActivityStackManager.getInstance().topActivity?.let { a ->
                                CommonUtils.finishAndStartActivity(a, a, PhoneLoginActivity::class.java)
                            }
                            cancel()
                        }
                    }
            }
            if (result.code == 200) {
                // viewModelScope runs on the main dispatcher, so assigning value directly is
                // allowed here.
                themeResult.value = result.data
            } else {
                themeResult.value = null
                ToastUtil.showShortToast(result.message)
            }
        }
    }
}
