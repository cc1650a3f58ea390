/*
 * Backs a payment screen: each public method starts one request, through WXPayRepo, MineRepo,
 * BaseRepo or RetrofitHelper.payApi, and publishes the outcome to its own MutableLiveData for the
 * UI to observe. Most methods run inside BaseViewModel's launch helper; validAccountPassword uses
 * viewModelScope directly, with explicit IO dispatching. Failed calls usually show the server
 * message as a toast and leave the matching LiveData unchanged. No method depends on another
 * having run first.
 */
package com.mq.kiddo.mall.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiException
import app.util2.ToastUtils
import com.mq.kiddo.mall.app.KiddoApplication
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.network.BaseRepo
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.mine.repository.MineRepo
import com.mq.kiddo.mall.ui.order.bean.MyBalanceBean
import com.mq.kiddo.mall.ui.order.repository.OrderTimeoutInfo
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

class WXPayEntryViewModel : BaseViewModel() {
    val repo: WXPayRepo by lazy { WXPayRepo() }
    val baseRepo: BaseRepo by lazy { BaseRepo() }
    val mineRepo: MineRepo by lazy { MineRepo() }

    val aliData = MutableLiveData<PaySignData>()
    val wechatData = MutableLiveData<PaySignData>()
    val orderTimeoutData = MutableLiveData<ApiResult<OrderTimeoutInfo>>()
    val myBalanceResult = MutableLiveData<MyBalanceBean>()
    val validCodeResult = MutableLiveData<Boolean>()

    val accountPayResult = MutableLiveData<Boolean>()
    val cancelOrderResult = MutableLiveData<Any>()

    val wxPayType = MutableLiveData<WxPayType?>()
    /**
     * The property wxPayType already compiles to a JVM getter named getWxPayType(), so this
     * function needs a different JVM name to avoid a signature clash.
     */
    @JvmName("requestWxPayType")
    fun getWxPayType() {
        launch({
            val map = mutableMapOf<String, Any>()
            map["key"] = "PAYTYPE_SWITCH"
            val result = RetrofitHelper.payApi.getWxPayType(map)
            // Success needs both code 200 and the success flag; anything else only toasts the
            // message.
            if (result.code == 200 && result.success) {
                wxPayType.value = result.data
            } else {
                ToastUtils.showToast(KiddoApplication.app, result.message)
            }
        })
    }

    fun cancelOrder(params: HashMap<String, Any>) {
        launch({
            val result = repo.cancelOrder(params)
            cancelOrderResult.value = result.responseData()
        })
    }

    /**
     * An empty password is sent when the caller gives none.
     */
    fun accountPay(orderId: String, password: String = "") {
        launch({
            val result =
                repo.accountPay(orderId, password)
            if (result.code == 200 && result.success) {
                accountPayResult.value = true
            } else {
                ToastUtils.showToast(KiddoApplication.app, result.message)
            }
        })
    }

    fun validAccountPassword(prePassword: String) {
        viewModelScope.launch {
            //viewmodel 中协程默认在主线程中
            val checkResult = withContext(Dispatchers.IO) {
                try {
                    val map = mutableMapOf<String, Any>()
                    map["prePassword"] = prePassword
                    mineRepo.validAccountPassword(map)
                } catch (e: Throwable) {
                    //捕获异常
                    return@withContext ApiException.handleException(e).toApiResult()
                }.also { result ->
                    // 登录失效：清空登录信息并跳转到登录页
                    if (result.code == 987654322) {
                        CommonUtils.fillUserCredentials(
                            com.mq.kiddo.mall.utils.Setting,
                            "",
                            "",
                            "",
                            ""
                        )
                        CommonUtils.fillHeadInfo(
                            com.mq.kiddo.mall.utils.Setting,
                            "",
                            false
                        )
                        // After the credentials are blanked, the current top activity, if there is
                        // one, opens the phone login screen.
                        val activity: Activity? =
                            ActivityStackManager.getInstance().topActivity
                        activity?.let {
                            it.startActivity(Intent(it, PhoneLoginActivity::class.java))
                        }
                        // Cancels this withContext block's coroutine, so the code check below is
                        // not meant to run for an expired login.
                        this@withContext.cancel()
                    }
                }
            }
            // Only the code is checked here, not the success flag as in the other handlers.
            if (checkResult.code == 200) {
                validCodeResult.value = true
            } else {
                com.mq.kiddo.mall.utils.ToastUtil.showShortToast(checkResult.message)
            }
        }
    }

    fun queryMyBalance() {
        launch({
            val result = repo.queryMyBalance()
            if (result.code == 200 && result.success) {
                myBalanceResult.value = result.data
            } else {
                ToastUtils.showToast(KiddoApplication.app, result.message)
            }
        })
    }

    fun postEventDataCollection(
        context: Context,
        event: String,
        goodId: String,
        pageSource: String
    ) {
        // Builds the analytics payload, e.g. version name 2.3.1 gives appVersion "2.3.1_Android";
        // the goodId argument is sent under the key orderId inside eventKvJson, and source is
        // always blank.
        var map = HashMap<String, Any>()
        var kvObjs = hashMapOf<String, Any>("orderId" to goodId)
        map["appVersion"] = AppUtils.getAppVersionName(context) + "_Android"
        map["event"] = event
        map["deviceId"] = Util.getAndroidID(context)
        map["eventKvJson"] = kvObjs
        map["source"] = ""
        map["pageSource"] = pageSource
        // Nothing is published from this call; the result of the post is ignored.
        launch({
            baseRepo.postEventDataCollection(map)
        })
    }

    val payResult = MutableLiveData<Boolean?>()
    fun queryPayStatus(mutableMap: MutableMap<String, Any>) {
        launch({
            // Whatever responseData() yields, possibly null, is posted unchanged to payResult.
            val b = RetrofitHelper.payApi.queryPayStatus(mutableMap).responseData()
            payResult.value = b
        })
    }

    /**
     * Identical request to getWxPaySign; the two differ only in publishing to aliData or
     * wechatData, which lets observers tell the channels apart.
     */
    fun getPaySign(orderId: String, payChannelType: Int, appIdType: Int) {
        launch({
            val result = repo.getPaySign(orderId, payChannelType, appIdType)
            if (result.code == 200 && result.success) {
                aliData.value = result.data
            } else {
                ToastUtils.showToast(KiddoApplication.app, result.message)
            }
        })
    }

    fun getWxPaySign(orderId: String, payChannelType: Int, appIdType: Int) {
        launch({
            val result = repo.getPaySign(orderId, payChannelType, appIdType)
            if (result.code == 200 && result.success) {
                wechatData.value = result.data
            } else {
                ToastUtils.showToast(KiddoApplication.app, result.message)
            }
        })
    }

    /**
     * 获取过期时间
     */
    fun getOrderTimeout(virtualOrderId: String) {
        // An empty order id sends no request and leaves orderTimeoutData unchanged.
        if (virtualOrderId.isEmpty()) return
        launch({
            val map = HashMap<String, Any>()
            map["orderId"] = virtualOrderId
            val result = repo.getOrderTimeout(map)
            // The whole ApiResult is posted, not just its data, so observers must check the code
            // themselves.
            orderTimeoutData.value = result
        })
    }
}
