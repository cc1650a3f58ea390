/*
 * Loads and changes plan orders and related order data, and publishes each network response in one
 * of the MutableLiveData fields that screens observe. Four of the calls run through the base class
 * launch helper with a lambda. The logistics lookup instead starts its own coroutine on
 * viewModelScope and sends the request on the IO dispatcher. It turns thrown errors into a result
 * and handles one response code by logging the user out. The fields are independent, so the
 * methods can be called in any order.
 */
package com.mq.kiddo.mall.ui.zunxiang.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.order.bean.LogisticsOrderInfoEntity
import com.mq.kiddo.mall.ui.order.repository.OrderDetail
import com.mq.kiddo.mall.ui.order.repository.OrderListBean
import com.mq.kiddo.mall.ui.zunxiang.bean.UpdatePlanBody
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlanViewModel : BaseViewModel() {
    val planOrderResult = MutableLiveData<List<OrderListBean>>()
    val updateOrderResult = MutableLiveData<Any>()
    /**
     * Keeps the whole ApiResult, not only its data, so observers can read the code and message
     * themselves; confirmOrderData works the same way.
     */
    val orderDetail = MutableLiveData<ApiResult<OrderDetail>>()
    val logisticsOrderInfo = MutableLiveData<LogisticsOrderInfoEntity>()
    val confirmOrderData = MutableLiveData<ApiResult<Any>>()

    fun confirmOrder(hashMap: HashMap<String, Any>) {
        launch({
            confirmOrderData.value = RetrofitHelper.orderApi.confirmOrder(hashMap)
        })
    }
    fun getLogisticsPackageInfo(orderId: String) {
            viewModelScope.launch {
                // Any exception from the request is turned into a result by
                // ApiException.from(...).toResult(), so the code below gets an ApiResult instead
                // of a throw.
                val response: ApiResult<LogisticsOrderInfoEntity?> = withContext(Dispatchers.IO) {
                    val result = try {
                        val params = HashMap<String,String>()
                        params["orderId"] = orderId
                        RetrofitHelper.orderApi.queryOrderLogisticsPackage(params)
                    } catch (e: Throwable) {
                        val exception = ApiException.from(e)
                        return@withContext exception.toResult()
                    }
                    // Clear the stored login, open the login screen and stop this request
                    if (result.code == 987654322) {
                        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                        CommonUtils.fillHeadInfo(Setting, "", false)
                        ActivityStackManager.getInstance().topActivity?.let { topActivity ->
                            CommonUtils.finishAndStartActivity(
                                topActivity,
                                topActivity,
                                PhoneLoginActivity::class.java
                            )
                        }
                        // Cancelling here makes withContext end with a cancellation instead of
                        // returning, so neither the LiveData update nor the toast below runs for
                        // this response.
                        cancel()
                    }
                    result
                }

                // Only code 200 publishes the data, which may be null; any other code, including
                // one built from a caught exception, shows its message as a toast.
                if (response.code == 200) {
                    logisticsOrderInfo.value =  response.data
                } else {
                    ToastUtil.showShortToast(response.message)
                }
            }
    }
    fun getOrderbyId(hashMap: HashMap<String, Any>) {
        launch({
            orderDetail.value =RetrofitHelper.orderApi.getOrderById(hashMap)
        })
    }
    fun planOrder(hashMap: HashMap<String, Any>) {
        launch({
            // postValue can be called from any thread; if several values are posted before the
            // main thread runs, only the latest one is delivered.
            planOrderResult.postValue(RetrofitHelper.zunxiangApi.queryPlanOrder(hashMap).responseData())
        })
    }

    fun updatePlan(body: UpdatePlanBody) {
        launch({
            updateOrderResult.postValue(RetrofitHelper.zunxiangApi.updatePlan(body).responseData())
        })
    }

}
