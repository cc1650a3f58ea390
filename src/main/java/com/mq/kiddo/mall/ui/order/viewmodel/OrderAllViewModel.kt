/*
 * Loads order lists, order details, order confirmation results and logistics package info through
 * WaitPayRepo, and posts each result into its own LiveData for the UI to observe. The first three
 * methods pass their work to the base class's launch helper. Only getOrderList passes a second
 * block, which sets orderListError. getLogisticsPackageInfo runs its call on the IO dispatcher
 * itself and handles failures and session reset on its own.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.order.bean.LogisticsOrderInfoEntity
import com.mq.kiddo.mall.ui.order.repository.OrderDetail
import com.mq.kiddo.mall.ui.order.repository.OrderListBean
import com.mq.kiddo.mall.ui.order.repository.WaitPayRepo
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderAllViewModel : BaseViewModel() {
    val orderList = MutableLiveData<ArrayList<OrderListBean>>()
    val orderListError = MutableLiveData(false)
    val orderDetail = MutableLiveData<ApiResult<OrderDetail>>()
    val confirmOrderData = MutableLiveData<ApiResult<Any>>()
    val logisticsOrderInfo = MutableLiveData<LogisticsOrderInfoEntity>()


    /**
     * Created on first use and then shared by every request from this ViewModel.
     */
    private val repo: WaitPayRepo by lazy { WaitPayRepo() }

    fun getOrderList(hashMap: HashMap<String, Any>) {
        launch({
            orderList.value = repo.getOrderList(hashMap).responseData()
        }, {
            orderListError.value = true
        })
    }

    fun getOrderbyId(hashMap: HashMap<String, Any>) {
        launch({
            orderDetail.value = repo.getOrderById(hashMap)
        })
    }

    fun confirmOrder(hashMap: HashMap<String, Any>) {
        launch({
            confirmOrderData.value = repo.confirmOrder(hashMap)
        })
    }


    fun getLogisticsPackageInfo(orderId: String) {
        viewModelScope.launch {
            val pair = withContext(Dispatchers.IO) {
                val result = try {
                    repo.queryOrderLogisticsPackage(orderId)
                } catch (e: Throwable) {
                    // A thrown error is turned into an ApiResult, so it reaches the same code
                    // check below as a server reply.
                    return@withContext ApiException.create(e).toApiResult()
                }

                // For this result code, stored credentials and head info are cleared and the top
                // activity is replaced by PhoneLoginActivity. cancel() then stops the coroutine,
                // so neither the data nor a toast is posted.
                if (result.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    //移除headInfo
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    ActivityStackManager.getInstance().getTopActivity()?.let {
                        CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
                    }
                    cancel()
                }
                return@withContext result
            }

            // Runs back on the main thread of viewModelScope, so setting value directly is allowed
            // here.
            if (pair.code == 200) {
                logisticsOrderInfo.value = pair.data
            } else {
                ToastUtil.showShortToast(pair.message)
            }
        }
    }
}
