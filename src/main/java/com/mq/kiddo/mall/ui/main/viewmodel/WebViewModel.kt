/*
 * Serves a web page screen by running network calls for it and handing back their results. Most
 * methods start a coroutine in viewModelScope, run one request on Dispatchers.IO, and resume on
 * the main thread to either set a LiveData field or call a success callback. A thrown exception is
 * turned into an ApiResult by ApiException.from, so callers only branch on the result code, and
 * most non-200 codes show a short toast. Two methods also end the session on one special code. The
 * private GoodsRepo extensions at the end combine a share code and a short link for getShareQrcode
 * and share.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.GrouponShareEntity
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.GoodPriceInfoBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SidizePriceSwitchBean
import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo
import com.mq.kiddo.mall.ui.goods.repository.GoodsRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.CommitSeniorGradeOrderBean
import com.mq.kiddo.mall.ui.main.bean.KedouBean
import com.mq.kiddo.mall.ui.main.bean.QueryOfflineRemitBean
import com.mq.kiddo.mall.ui.main.repository.MemberCenterRepo
import com.mq.kiddo.mall.ui.order.bean.QuerySksTokenBean
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.apiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WebViewModel : BaseViewModel() {
    /**
     * The repositories are created lazily on first use; goodRepo is public, so code outside this
     * class can reuse the same instance.
     */
    private val repo: MemberCenterRepo by lazy { MemberCenterRepo() }
    val goodRepo: GoodsDetailRepo by lazy { GoodsDetailRepo() }
    private val repoD : GoodsRepo by lazy { GoodsRepo() }


    /**
     * These LiveData fields are assigned with value, after each request has returned to the main
     * thread.
     */
    val commitGradeOrder = MutableLiveData<CommitSeniorGradeOrderBean>()
    val queryOfflineRemitBean = MutableLiveData<QueryOfflineRemitBean>()
    val sksToken = MutableLiveData<QuerySksTokenBean>()
    val goodsDetailResult = MutableLiveData<ApiResult<GoodsEntity>>()
    val shareInfo = MutableLiveData<ShareInfoEntity>()


    /**
     * Uses the launch helper from BaseViewModel rather than viewModelScope and has no catch of its
     * own, so a failed request never produces a toast here.
     */
    fun commitSeniorGradeOrder(params:HashMap<String,Any>) {
        launch {
            val apiResult = repo.commitSeniorGradeOrder(params)
            apiResult.let {
                commitGradeOrder.value= apiResult.apiData()
            }
        }
    }

    /**
     * 获取多宝配置
     */
    fun getDuoBaoConfig(key: String, success: (KedouBean) -> Unit) {
        // Sends a map with a single "key" entry and passes the decoded KedouBean to success only
        // when the code is 200.
        viewModelScope.launch {
            val apiData = withContext(Dispatchers.IO) {
                try {
                    val mapN = HashMap<String, String>()
                    mapN["key"] = key
                    RetrofitHelper.HOME_API.kedouConfig(mapN)
                } catch (e: Throwable) {
                    // return@withContext makes the converted exception the block's result, so the
                    // apply below checks the code of both real responses and failures.
                    return@withContext ApiException.from(e).toApiResult()
                }.apply {
                    // 987654322: clear the stored login and open the login screen
                    if(code==987654322){
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        // When there is no top activity, the stored login is still cleared but no
                        // screen is opened.
                        ActivityStackManager.getInstance().getTopActivity()?.let {
                            CommonUtils.finishAndStartActivity(
                                it, it, PhoneLoginActivity::class.java
                            )
                        }
                        // Cancelling the withContext scope makes withContext throw a
                        // CancellationException, which ends the launched coroutine, so neither
                        // success nor the toast below runs.
                        cancel()
                    }
                }
            }

            if (apiData.code == 200) {
                success(apiData.responseData()!!)
            } else {
                ToastUtil.showShortToast(apiData.message)
            }
        }
    }

    /**
     * 获取商品详情，依次查询预售提醒、价格信息、补贴价开关及是否团长，并设置到商品上
     */
    fun getGoodsDetail(id: String, success: (GoodsEntity) -> Unit) {
        // The five requests run one after another, each waiting for the previous one, so the total
        // delay is the sum of all five.
        viewModelScope.launch {
            val goodsResult: ApiResult<GoodsEntity> = withContext(Dispatchers.IO) {
                apiCall { goodRepo.getGoodsById(id) }
            }
            val remindResult: ApiResult<Boolean> = withContext(Dispatchers.IO) {
                apiCall { goodRepo.queryItemPreHotRemindStatus(id) }
            }
            val priceInfoResult: ApiResult<ArrayList<GoodPriceInfoBean>> = withContext(Dispatchers.IO) {
                apiCall { goodRepo.queryPriceInfo(id) }
            }
            val priceSwitchResult: ApiResult<SidizePriceSwitchBean> = withContext(Dispatchers.IO) {
                apiCall { goodRepo.querySidizePriceSwitch() }
            }
            // 游客不查询是否团长
            val leaderResult: ApiResult<Boolean>? = if (KiddoApplication.isGuest()) {
                null
            } else {
                withContext(Dispatchers.IO) {
                    apiCall { goodRepo.queryIsDistGroupLeader() }
                }
            }
            // Each enrichment below needs both the goods call and its own call to return 200 with
            // data; a failed side call only skips its own field.
            if (goodsResult.code == 200 && goodsResult.data != null && remindResult.code == 200 && remindResult.data != null) {
                goodsResult.data!!.preHotRemind = remindResult.data!!
            }
            if (goodsResult.code == 200 && goodsResult.data != null && priceInfoResult.code == 200 && priceInfoResult.data != null) {
                goodsResult.data!!.priceInfo = priceInfoResult.data!!
                goodsResult.data!!.newPriceVersion = true
            }
            if (goodsResult.code == 200 && goodsResult.data != null && priceSwitchResult.code == 200 && priceSwitchResult.data != null) {
                // A sidizeprice of "1" makes kPrice true; any other value, such as "0", makes it
                // false. subsidizeprice sets kSubPrice the same way.
                goodsResult.data!!.kPrice = priceSwitchResult.data!!.sidizeprice == "1"
                goodsResult.data!!.kSubPrice = priceSwitchResult.data!!.subsidizeprice == "1"
            }
            if (goodsResult.code == 200 && goodsResult.data != null && leaderResult != null && leaderResult.code == 200) {
                // A 200 result with null data counts as not being a group leader.
                goodsResult.data!!.distGroupLeader = leaderResult.data ?: false
            }
            // If the goods call fails, success is not called and no toast is shown, even when the
            // other calls succeeded.
            if (goodsResult.code == 200) {
                success.invoke(goodsResult.responseData()!!)
            }
        }
    }


    /**
     * Follows the same pattern as getKedouConfig with a fixed key, and has no session-reset
     * branch.
     */
    fun getHongBaoConfig(success: (KedouBean) -> Unit) {
        viewModelScope.launch {
            val apiData = withContext(Dispatchers.IO) {
                try {
                    RetrofitHelper.HOME_API.hongBaoConfig(hashMapOf("key" to "REDPACKET_COPYWRITING"))
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
            }

            if (apiData.code == 200) {
                success(apiData.responseData()!!)
            } else {
                ToastUtil.showShortToast(apiData.message)
            }
        }
    }

    /**
     * A thrown error becomes a non-200 result, so it ends in a toast instead of an exception.
     */
    fun getKedouConfig(success: (KedouBean) -> Unit) {
        viewModelScope.launch {
            val apiData = withContext(Dispatchers.IO) {
                try {
                    RetrofitHelper.HOME_API.getKedouConfig(hashMapOf("key" to "GAME_COPYWRITING"))
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
            }

            if (apiData.code == 200) {
                success(apiData.responseData()!!)
            } else {
                ToastUtil.showShortToast(apiData.message)
            }
        }
    }

    fun getShareQrcode(
        id: String,
        type: String,
        pageUrl: String,
        pageTitle: String,
        name: String,
        share: Boolean = false
    ) {
        // Publishes through shareInfo instead of a callback; with share left false, the short link
        // is not prefixed with name.
        viewModelScope.launch {
            val apiData = withContext(Dispatchers.IO) {
                try {
                    repoD.getShareQrcode(id, type, pageUrl, pageTitle, name, share)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
            }

            // The code checked here comes only from the share-code request, so a failed short link
            // still arrives with linkError filled in.
            if (apiData.code == 200) {
                shareInfo.value = apiData.responseData()
            } else {
                ToastUtil.showShortToast(apiData.message)
            }
        }
    }

    fun queryOfflineRemit(payType: String) {
        viewModelScope.launch {
            val apiData = withContext(Dispatchers.IO) {
                try {
                    repo.queryOfflineRemit(payType)
                } catch (e: Throwable) {
                    // Uses the same session reset as getDuoBaoConfig, and its cancel() likewise
                    // stops the code below from running.
                    return@withContext ApiException.from(e).toApiResult()
                }.apply {
                    // 987654322: clear the stored login and open the login screen
                    if(code==987654322){
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().getTopActivity()?.let {
                            CommonUtils.finishAndStartActivity(
                                it, it, PhoneLoginActivity::class.java
                            )
                        }
                        cancel()
                    }
                }
            }

            if (apiData.code == 200) {
                // Assigns data directly, so a 200 response without data sets the field to null.
                queryOfflineRemitBean.value = apiData.data
            } else {
                ToastUtil.showShortToast(apiData.message)
            }
        }
    }

    fun queryStsToken() {
        launch {
            val orderApi = RetrofitHelper.orderApi
            // Skips the code check used elsewhere and assigns whatever responseData returns.
            val responseData= orderApi.queryToken().responseData()
            sksToken.value=responseData
        }
    }

    fun share(
        id: String,
        pageUrl: String,
        pageTitle: String,
        shareType: String = "16",
        success: (shareEntity: GrouponShareEntity) -> Unit
    ) {
        viewModelScope.launch {
            val apiData = withContext(Dispatchers.IO) {
                try {
                    // Delegates to the private GoodsRepo.share extension below, which reuses
                    // getShareQrcode.
                    repoD.share(id, shareType, pageUrl, pageTitle)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult()
                }
            }

            if (apiData.code == 200) {
                success(apiData.responseData()!!)
            } else {
                ToastUtil.showShortToast(apiData.message)
            }
        }
    }

}

/**
 * The page's share code and short link in one ShareInfoEntity (the link prefixed with name when
 * isNeedName); the result carries the share code's status.
 */
private suspend fun GoodsRepo.getShareQrcode(id: String, type: String, pageUrl: String, pageTitle: String, name: String, isNeedName: Boolean): ApiResult<ShareInfoEntity> {
    // Both requests are always made; the short link is requested even when the share code fails.
    val code = generateShareCode(id, type)
    val link = generateShortLink(pageUrl, pageTitle)
    val info = ShareInfoEntity()
    // A failed share code leaves shareQrcode at its default, and a 200 with null data stores an
    // empty string.
    if (code.code == 200) info.shareQrcode = code.data ?: ""
    // On a 200 link with isNeedName true, name "N" and data "x", shortLink becomes "Nx". On a
    // failed link, shortLink is left unset and linkError takes the link's message.
    if (link.code == 200) info.shortLink = if (isNeedName) name + (link.data ?: "") else link.data ?: "" else info.linkError = link.message
    // The status is copied from the share-code call alone, so a 200 here can still carry a failed
    // link.
    return ApiResult(code.code, code.message, code.success, info)
}

/** The share code (of shareType) and short link of a page, wrapped as a GrouponShareEntity without goods. */
private suspend fun GoodsRepo.share(id: String, shareType: String, pageUrl: String, pageTitle: String): ApiResult<GrouponShareEntity> {
    // Passes an empty name with isNeedName false, so the short link is never prefixed.
    val info = getShareQrcode(id, shareType, pageUrl, pageTitle, "", false)
    // Copies the combined status and wraps only the share info; no goods are set on the
    // GrouponShareEntity.
    return ApiResult(info.code, info.message, info.success, GrouponShareEntity().apply { shareInfo = info.data })
}
