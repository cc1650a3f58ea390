/*
 * Loads the data for a goods ranking screen (banners, a category tree, hot-rank goods and share
 * details) and publishes each result through LiveData for the UI to observe. Every loader launches
 * in viewModelScope, runs its repository call on the IO dispatcher, and turns any thrown error
 * into a failed result through ApiException, so the coroutine does not crash. Each loader then
 * checks the result code. The expiry code resets the session, 200 publishes the data, and any
 * other code publishes null or a message. The loaders share only the repo and keep no other state,
 * so they can be called in any order.
 */
package com.mq.kiddo.mall.ui.goods.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.entity.BannerRequestBody
import com.mq.kiddo.mall.entity.GoodsRankRequestBody
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.bean.BannerEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsRankTypeEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GoodsRankingViewModel : BaseViewModel() {

    /**
     * Created on first access and then reused by every loader in this view model.
     */
    val repo: GoodsRepo by lazy {
        GoodsRepo()
    }

    /**
     * Null means the last banner request failed, so observers can tell a failure apart from an
     * empty list.
     */
    val bannerResult = MutableLiveData<List<BannerEntity>?>()

    val rankCategoryResult = MutableLiveData<List<GoodsRankTypeEntity>?>()

    val rankGoodsResult = MutableLiveData<List<GoodsEntity>?>()

    /**
     * Never set to null, and set at most once per generateShareCode call, even when both of its
     * requests fail.
     */
    val shareInfo = MutableLiveData<ShareInfoEntity>()

    /**
     * Runs two requests in sequence: first the share code, then the short link. If either returns
     * the expiry code, nothing is posted. For example, if the code succeeds and the link fails,
     * the posted entity has shareQrcode filled and linkError set to the link's message.
     */
    fun generateShareCode(id: String, pageUrl: String, pageTitle: String) {
        viewModelScope.launch {
            var result: ApiResult<String> = withContext(Dispatchers.IO) {
                try {
                    // The "7" is passed to the repository unchanged.
                    return@withContext repo.generateShareCode(id, "7")
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toResult()
                }
            }
            // Login no longer valid: clear the stored login state, open the login screen and stop
            if (result.code == 987654322) {
                CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                CommonUtils.fillHeadInfo(Setting, "", false)
                val topActivity = ActivityStackManager.getInstance().topActivity
                topActivity?.run {
                    CommonUtils.finishAndStartActivity(this, topActivity, PhoneLoginActivity::class.java)
                }
                // cancel() stops the launched job, and return@launch ends the block, so no
                // LiveData update follows the redirect to login.
                cancel()
                return@launch
            }

            // Runs whenever the first request did not return the expiry code, even if that request
            // failed in another way.
            var result1: ApiResult<String> = withContext(Dispatchers.IO) {
                try {
                    return@withContext repo.generateShortLink(pageUrl, pageTitle)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toResult()
                }
            }
            // Login no longer valid: clear the stored login state, open the login screen and stop
            if (result1.code == 987654322) {
                CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                CommonUtils.fillHeadInfo(Setting, "", false)
                val topActivity = ActivityStackManager.getInstance().topActivity
                topActivity?.run {
                    CommonUtils.finishAndStartActivity(this, topActivity, PhoneLoginActivity::class.java)
                }
                cancel()
                return@launch
            }

            val shareInfo = ShareInfoEntity()

            if (result.code == 200) {
                // A null payload becomes an empty string.
                shareInfo.shareQrcode = result.data.orEmpty()
            } else {
                // A failed share code is only toasted, and shareQrcode keeps the entity's default.
                ToastUtil.showShortToast(result.message)
            }

            if (result1.code == 200) {
                shareInfo.shortLink = result1.data.orEmpty()
            } else {
                // A failed short link is recorded on the entity instead of being toasted, so the
                // observer decides how to show it.
                shareInfo.linkError = result1.message
            }

            // The this@ qualifier is needed because the local shareInfo shadows the LiveData
            // property of the same name.
            this@GoodsRankingViewModel.shareInfo.value = shareInfo
        }
    }

    fun queryBanner(type: String) {
        viewModelScope.launch {
            var result: ApiResult<List<BannerEntity>> = withContext(Dispatchers.IO) {
                try {
                    return@withContext repo.queryBanner(BannerRequestBody(type))
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toResult()
                }
            }
            // Login no longer valid: clear the stored login state, open the login screen and stop
            if (result.code == 987654322) {
                CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                CommonUtils.fillHeadInfo(Setting, "", false)
                val topActivity = ActivityStackManager.getInstance().topActivity
                topActivity?.run {
                    CommonUtils.finishAndStartActivity(this, topActivity, PhoneLoginActivity::class.java)
                }
                cancel()
                return@launch
            }

            // Failures here are silent: observers just receive null.
            if (result.code == 200) {
                bannerResult.value = result.data
            } else {
                bannerResult.value = null
            }
        }
    }

    fun queryFrontCategoryTree() {
        viewModelScope.launch {
            var result: ApiResult<List<GoodsRankTypeEntity>> = withContext(Dispatchers.IO) {
                try {
                    return@withContext repo.queryFrontCategoryTree()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toResult()
                }
            }
            // Login no longer valid: clear the stored login state, open the login screen and stop
            if (result.code == 987654322) {
                CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                CommonUtils.fillHeadInfo(Setting, "", false)
                val topActivity = ActivityStackManager.getInstance().topActivity
                topActivity?.run {
                    CommonUtils.finishAndStartActivity(this, topActivity, PhoneLoginActivity::class.java)
                }
                cancel()
                return@launch
            }

            // As with banners, a failed category request publishes null without a toast.
            if (result.code == 200) {
                rankCategoryResult.value = result.data
            } else {
                rankCategoryResult.value = null
            }
        }
    }

    /**
     * The repository returns a paged result, so the catch branch uses toPageResult to build the
     * matching type. Only the data list is published.
     */
    fun queryItemHotRank(body: GoodsRankRequestBody) {
        viewModelScope.launch {
            var result: ApiResultWithPage<List<GoodsEntity>> = withContext(Dispatchers.IO) {
                try {
                    return@withContext repo.queryItemHotRank(body)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toPageResult()
                }
            }
            // Login no longer valid: clear the stored login state, open the login screen and stop
            if (result.code == 987654322) {
                CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                CommonUtils.fillHeadInfo(Setting, "", false)
                val topActivity = ActivityStackManager.getInstance().topActivity
                topActivity?.run {
                    CommonUtils.finishAndStartActivity(this, topActivity, PhoneLoginActivity::class.java)
                }
                cancel()
                return@launch
            }

            if (result.code == 200) {
                rankGoodsResult.value = result.data
            } else {
                rankGoodsResult.value = null
                // This loader and the share-code branch are the only places where a failure shows
                // a toast.
                ToastUtil.showShortToast(result.message)
            }
        }
    }
}
