/*
 * Loads post-payment data for an order: the pay gift, the lottery info, the invite copy text and
 * the share info. Results reach the UI through LiveData fields, or through a callback for share.
 * Each request runs on the IO dispatcher and turns a thrown error into an error result via
 * ApiException. On code 987654322 a request rewrites the stored credentials and head info through
 * CommonUtils, sends the top activity to PhoneLoginActivity and cancels the coroutine, so nothing
 * is published. The pay gift and lottery publish data only when the code is 200.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import com.mq.kiddo.mall.entity.GrouponShareEntity
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.repository.GoodsRepo
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.order.bean.LotteryBean
import com.mq.kiddo.mall.ui.order.bean.PayGiftBean
import com.mq.kiddo.mall.ui.order.repository.OrderDetailRepo
import com.mq.kiddo.mall.utils.AssistBean
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaySuccessViewModel : BaseViewModel() {
    /**
     * Created on first use, so the repository is only built once a pay-gift or lottery query runs.
     */
    private val orderRepo by lazy {
        OrderDetailRepo()
    }
    /**
     * Set on the main thread by queryLottery, and only when the response code is 200.
     */
    val lotteryBean = MutableLiveData<LotteryBean>()
    /**
     * Set by payGift(orderId), and only when the response code is 200.
     */
    val payGift = MutableLiveData<PayGiftBean>()
    val goldMsgResult = MutableLiveData<AssistBean>()

    /**
     * 查询助力金文案
     */
    fun getGoldMsg() {
        // Uses the launch helper from BaseViewModel rather than viewModelScope, so how this block
        // handles errors is decided by that helper.
        launch({
            val params = mutableMapOf<String, Any>()
            //邀请文案key
            params["key"] = "ZHULIJINXQ_INVITE_COPYWRITING"
            val result =
                RetrofitHelper.HOME_API.getAssistGoldMsg(
                    params
                ).responseData()
            // postValue is used because this block may not run on the main thread, and the cast to
            // AssistBean fails if the response data has another type.
            goldMsgResult.postValue(
                result as AssistBean
            )

        })

    }

    /**
     * 查询支付礼包
     */
    fun payGift(orderId: String) {
        // viewModelScope runs on the main thread, so after withContext returns, the value can be
        // set directly rather than posted.
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // a failed request is turned into an error result instead of being thrown
                val response = try {
                    orderRepo.payGift(orderId)
                } catch (e: Throwable) {
                    // The error result is returned from withContext in place of the response, so
                    // the code-200 check below handles it like any other non-200 result.
                    return@withContext ApiException.from(e).toResult()
                }

                // The CommonUtils calls run on the IO dispatcher here, including starting
                // PhoneLoginActivity from the top activity when one exists.
                if (response!!.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val instance = ActivityStackManager.getInstance()
                    val activity = instance.topActivity
                    if (activity != null) {
                        CommonUtils.finishAndStartActivity(
                            activity,
                            activity,
                            PhoneLoginActivity::class.java
                        )
                    }
                    // Cancelling this scope makes withContext throw CancellationException, which
                    // ends the outer launch too, so the code-200 check below never runs.
                    cancel()
                }
                response
            }
            // Any non-200 result, including an error from the catch branch, is dropped without
            // updating the LiveData.
            if (result!!.code == 200) {
                payGift.value = result?.data
            }
        }
    }


    /**
     * 查询抽奖信息
     */
    fun queryLottery(orderId: String) {
        viewModelScope.launch {

            val result = withContext(Dispatchers.IO) {
                val response = try {
                    orderRepo.queryLottery(orderId)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toResult()
                }

                // Same handling of code 987654322 as in payGift: rewrite the credentials, redirect
                // to login, then cancel so lotteryBean stays untouched.
                if (response!!.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val instance = ActivityStackManager.getInstance()
                    val activity = instance.topActivity
                    if (activity != null) {
                        CommonUtils.finishAndStartActivity(
                            activity,
                            activity,
                            PhoneLoginActivity::class.java
                        )
                    }
                    cancel()
                }
                response
            }
            if (result!!.code == 200) {
                lotteryBean.value = result?.data
            }
        }
    }

    /**
     * A second lazy repository, used only by share for its two link requests.
     */
    private val repoD: GoodsRepo by lazy { GoodsRepo() }

    /**
     * 分享
     */
    fun share(
        id: String,
        pageUrl: String,
        pageTitle: String,
        success: (shareinfo: GrouponShareEntity) -> Unit
    ) {
        // The share code and the short link are fetched one after the other, and the second
        // request is made even when the first one failed.
        viewModelScope.launch {

            val result = withContext(Dispatchers.IO) {
                val response = try {
                    repoD.generateShareCode(id, "16")
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toResult()
                }
                if (response.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val instance = ActivityStackManager.getInstance()
                    val activity = instance.topActivity
                    if (activity != null) {
                        CommonUtils.finishAndStartActivity(
                            activity,
                            activity,
                            PhoneLoginActivity::class.java
                        )
                    }
                    cancel()
                }
                response
            }

            // A cancel() in the first block ends the coroutine before this request starts.
            val result2 = withContext(Dispatchers.IO) {
                val response = try {
                    repoD.generateShortLink(pageUrl, pageTitle)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toResult()
                }
                if (response.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val instance = ActivityStackManager.getInstance()
                    val activity = instance.topActivity
                    if (activity != null) {
                        CommonUtils.finishAndStartActivity(
                            activity,
                            activity,
                            PhoneLoginActivity::class.java
                        )
                    }
                    cancel()
                }
                response
            }
            //唯一码
            val baseEntity = GrouponShareEntity().apply {
                val info=ShareInfoEntity()
                // If the share-code request returns, say, code 500, its message is shown as a
                // toast and shareQrcode is left unset, while the short link is still filled in
                // from result2.
                if (result?.code == 200) {
                   info.shareQrcode=result?.data?:""
                } else {
                    ToastUtil.showShortToast(result.message)
                }
                //分享链接
                if (result2?.code == 200) {
                    info.shortLink=result2?.data?:""
                } else {
                    // A short-link failure is not shown as a toast; instead its message is stored
                    // in linkError for the caller to handle.
                    info.linkError=result2?.message
                }
                shareInfo=info
            }
            // Called on the main thread with a partly filled entity whenever either request fails,
            // so the callback must check which fields are set.
            success(baseEntity)
        }
    }
}
