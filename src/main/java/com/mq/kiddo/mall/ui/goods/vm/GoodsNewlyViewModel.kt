/*
 * Backs a new-arrivals goods screen. Each public method launches a coroutine in viewModelScope,
 * runs one or two repository calls on the IO dispatcher, and posts the outcome to a LiveData field
 * that the screen observes. Thrown errors are turned into ordinary results through ApiException,
 * so each call ends as an object with a code and a message. Every call shares the same check for
 * the session-expired code, which wipes stored credentials, opens phone login over the top
 * activity and cancels the request. The methods are independent and can be called in any order; a
 * newer result overwrites the older value in the same LiveData.
 */
package com.mq.kiddo.mall.ui.goods.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel

import com.mq.kiddo.mall.entity.BannerRequestBody
import com.mq.kiddo.mall.entity.GoodsNewlyRequestBody
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.bean.BannerEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.NewPoolEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo
import com.mq.kiddo.mall.ui.goods.repository.GoodsRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GoodsNewlyViewModel : BaseViewModel() {

    /**
     * Both repositories are created lazily on first use. GoodsRepo serves banners, share codes,
     * short links and the new pool, while GoodsDetailRepo serves the presale reminders.
     */
    val repo: GoodsRepo by lazy { GoodsRepo() }
    val goodDetailRepo: GoodsDetailRepo by lazy { GoodsDetailRepo() }

    /**
     * Each LiveData is written on the main thread after withContext returns. bannerResult,
     * goodsNewlyResult and goodsNewlyPoolStateResult are set to null on a non-200 code, so
     * observers must treat null as a failed load.
     */
    val bannerResult = MutableLiveData<List<BannerEntity>>()
    val goodsNewlyResult = MutableLiveData<List<GoodsEntity>>()
    val shareInfo = MutableLiveData<ShareInfoEntity>()
    val goodsNewlyPoolStateResult = MutableLiveData<List<NewPoolEntity>>()
    /**
     * This is true after a reminder was added and false after one was cancelled. It is left
     * untouched when either request fails, so a failed toggle keeps the last known state.
     */
    val goodsPreSaleRemindResult = MutableLiveData<Boolean>()

    /**
     * Registers a presale reminder for itemId, passing type through unchanged with a default of
     * "0". Success needs both code 200 and success true; anything else shows the server message
     * instead.
     */
    fun addItemPreHotRemind(itemId: String, type: String = "0") {
        viewModelScope.launch {

            val result =
                withContext(Dispatchers.IO) {
                    val goodsLimitedApi = try {
                        goodDetailRepo.addItemPreHotRemind(itemId, type)
                    } catch (e: Throwable) {
                        // Any throwable, whether from the network or from parsing, becomes a
                        // result object. This way the code check below always has a value to read,
                        // and the exception does not escape the coroutine.
                        ApiException.from(e).toApiResult()
                    }
                    // 987654322: login is no longer valid, clear it and go back to the login page
                    if (goodsLimitedApi.code == 987654322) {
                        // Stored credentials and header info are overwritten with empty values
                        // before login opens, so later requests start logged out.
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()?.let {
                            CommonUtils.finishAndStartActivity(
                                it,
                                it,
                                PhoneLoginActivity::class.java
                            )
                        }
                        // This cancels the withContext scope, so withContext ends with a
                        // CancellationException. The launched coroutine stops there, and neither
                        // the toast nor the LiveData update below runs.
                        cancel()
                    }

                    goodsLimitedApi
                }
            if (result.code == 200 && result.success) {
                ToastUtil.showShortToast("开抢前5分钟会提醒你哦，可在消息中心中查看")
                goodsPreSaleRemindResult.value = true
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    /**
     * Mirrors addItemPreHotRemind for the same itemId and type, but posts false on success and
     * shows a different toast.
     */
    fun cancelItemPreHotRemind(itemId: String, type: String = "0") {
        viewModelScope.launch {

            val result =
                withContext(Dispatchers.IO) {
                    val goodsLimitedApi = try {
                        goodDetailRepo.cancelItemPreHotRemind(itemId, type)
                    } catch (e: Throwable) {
                        ApiException.from(e).toApiResult()
                    }
                    // 987654322: login is no longer valid, clear it and go back to the login page
                    if (goodsLimitedApi.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()?.let {
                            CommonUtils.finishAndStartActivity(
                                it,
                                it,
                                PhoneLoginActivity::class.java
                            )
                        }
                        cancel()
                    }

                    goodsLimitedApi
                }
            if (result.code == 200 && result.success) {
                ToastUtil.showShortToast("提醒已取消，你可能会抢不到哦")
                goodsPreSaleRemindResult.value = false
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }


    /**
     * Requests a QR share code for id and then a short link for pageUrl and pageTitle, and posts
     * both in a single ShareInfoEntity. The second request starts only after the first returns. If
     * the first hits the expired-session code, cancellation ends the coroutine before the short
     * link is ever requested.
     */
    fun generateShareCode(id: String, pageUrl: String, pageTitle: String) {

        viewModelScope.launch {

            val apiResult =
                withContext(Dispatchers.IO) {
                    val shareCodeApi = try {
                        // The second argument is always "8" for this screen's share codes.
                        repo.generateShareCode(id, "8")
                    } catch (e: Throwable) {
                        ApiException.from(e).toApiResult()
                    }
                    // 987654322: login is no longer valid, clear it and go back to the login page
                    if (shareCodeApi.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()?.let {
                            CommonUtils.finishAndStartActivity(
                                it,
                                it,
                                PhoneLoginActivity::class.java
                            )
                        }
                        cancel()
                    }

                    shareCodeApi
                }

            val apiShortLinkResult =
                withContext(Dispatchers.IO) {

                    val shortLinkApi = try {
                        repo.generateShortLink(pageUrl, pageTitle)
                    } catch (e: Throwable) {
                        ApiException.from(e).toApiResult()
                    }
                    // 987654322: login is no longer valid, clear it and go back to the login page
                    if (shortLinkApi.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()?.let {
                            CommonUtils.finishAndStartActivity(
                                it,
                                it,
                                PhoneLoginActivity::class.java
                            )
                        }
                        cancel()
                    }

                    shortLinkApi
                }
            // The two failures are handled separately. A failed QR code shows a toast and leaves
            // shareQrcode at its default, while a failed short link stores its message in
            // linkError for the screen. Either part can succeed without the other, and a 200 with
            // null data becomes an empty string. Only code is checked here, not the success flag.
            val shareInfoEntity = ShareInfoEntity()
            if (apiResult.code == 200)
                shareInfoEntity.shareQrcode = apiResult.data ?: ""
            else
                ToastUtil.showShortToast(apiResult.message)

            if (apiShortLinkResult.code == 200) {
                shareInfoEntity.shortLink = apiShortLinkResult.data ?: ""
            } else {
                shareInfoEntity.linkError = apiShortLinkResult.message
            }
            shareInfo.value = shareInfoEntity
        }
    }


    /**
     * Wraps type in a BannerRequestBody. On any code other than 200, bannerResult becomes null
     * without a toast, so the banner can disappear silently.
     */
    fun queryBanner(type: String) {
        viewModelScope.launch {

            val result =
                withContext(Dispatchers.IO) {
                    val apiResult = try {
                        repo.queryBanner(BannerRequestBody(type))
                    } catch (e: Throwable) {
                        ApiException.from(e).toApiResult()
                    }

                    // 987654322: login is no longer valid, clear it and go back to the login page
                    if (apiResult.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()?.let {
                            CommonUtils.finishAndStartActivity(
                                it,
                                it,
                                PhoneLoginActivity::class.java
                            )
                        }
                        cancel()
                    }

                    apiResult
                }

            if (result.code == 200) {
                bannerResult.value = result.data
            } else {
                bannerResult.value = null
            }
        }
    }

    fun queryGoodsNewly(body: GoodsNewlyRequestBody) {

        viewModelScope.launch {

            val result =
                withContext(Dispatchers.IO) {
                    val apiResult = try {
                        repo.queryItemNewPool(body)
                    } catch (e: Throwable) {
                        // The fallback uses toPageResult because queryItemNewPool returns a paged
                        // result, so the error case has the same shape as the success case.
                        ApiException.from(e).toPageResult()
                    }

                    // 987654322: login is no longer valid, clear it and go back to the login page
                    if (apiResult.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()?.let {
                            CommonUtils.finishAndStartActivity(
                                it,
                                it,
                                PhoneLoginActivity::class.java
                            )
                        }
                        cancel()
                    }

                    apiResult
                }

            // Unlike queryBanner, a failure here also shows the server message to the user.
            if (result.code == 200) {
                goodsNewlyResult.value = result.data
            } else {
                goodsNewlyResult.value = null
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    /**
     * Asks for the new pool state with no arguments and posts the list as received. An empty list
     * means the server answered with nothing, while null means the call failed.
     */
    fun queryNewPoolIsEmpty() {
        viewModelScope.launch {

            val result =
                withContext(Dispatchers.IO) {
                    val apiResult = try {
                        repo.queryNewPoolIsEmpty()
                    } catch (e: Throwable) {
                        ApiException.from(e).toPageResult()
                    }

                    // 987654322: login is no longer valid, clear it and go back to the login page
                    if (apiResult.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()?.let {
                            CommonUtils.finishAndStartActivity(
                                it,
                                it,
                                PhoneLoginActivity::class.java
                            )
                        }
                        cancel()
                    }

                    apiResult
                }

            if (result.code == 200) {
                goodsNewlyPoolStateResult.value = result.data
            } else {
                goodsNewlyPoolStateResult.value = null
                ToastUtil.showShortToast(result.message)
            }
        }
    }

}
