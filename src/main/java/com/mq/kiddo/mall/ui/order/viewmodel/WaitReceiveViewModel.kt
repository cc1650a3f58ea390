/*
 * Holds the data for the wait-receive order screen: the order list, the confirm-order result and
 * logistics package info, each exposed as LiveData for the view to observe. All network calls go
 * through one lazily created WaitPayRepo. The order list and confirmation requests use the base
 * class launch helper. The logistics query handles its own threading, errors and expired-login
 * redirect before it writes its result.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseListViewModel
import app.core.activity.ActivityStackManager
import app.util.CommonUtils

import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.order.bean.LogisticsOrderInfoEntity
import com.mq.kiddo.mall.ui.order.repository.OrderListBean
import com.mq.kiddo.mall.ui.order.repository.WaitPayRepo
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WaitReceiveViewModel : BaseListViewModel() {
    val repo: WaitPayRepo by lazy { WaitPayRepo() }

    val orderList = MutableLiveData<ArrayList<OrderListBean>>()

    val confirmOrderData = MutableLiveData<ApiResult<Any?>>()

    /**
     * 确认订单接口
     */
    fun confirmOrder(hashMap: HashMap<String, Any>) {
        launch({
            confirmOrderData.value = repo.confirmOrder(hashMap)
        })
    }

    val logisticsOrderInfo = MutableLiveData<LogisticsOrderInfoEntity?>()

    fun getLogisticsPackageInfo(orderId: String) {
        viewModelScope.launch {
            // The repository call runs on the IO dispatcher, and the block's value is the
            // ApiResult checked below.
            val request = withContext(Dispatchers.IO) {
                val result = try {
                    repo.queryOrderLogisticsPackage(orderId)
                } catch (e: Throwable) {
                    // A thrown exception is turned into an ApiResult, so it reaches the non-200
                    // branch and shows a toast instead of escaping.
                    return@withContext ApiException.from(e).toApiResult()
                }
                // 登录失效：清除登录信息并跳转登录页
                if (result.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "",
                        "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    ActivityStackManager.getInstance().topActivity?.let {
                        CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
                    }
                    // After cancelling, withContext throws on return, so neither the data update
                    // nor the toast below runs once the login page is opened.
                    cancel()
                }
                result
            }
            // Only code 200 stores data; any other code, including converted exceptions, just
            // shows the message.
            if (request.code == 200) {
                logisticsOrderInfo.value = request.data
            } else {
                ToastUtil.showShortToast(request.message)
            }
        }
    }

    fun getOrderList(hashMap: HashMap<String, Any>) {
        launch({
            orderList.value = repo.getOrderList(hashMap).responseData()
        })
    }

}
