/*
 * Loads the logistics package record for an order and the order list, and publishes each through
 * its own LiveData for the screen to observe. The logistics request runs on the IO dispatcher. A
 * thrown error becomes an error result, and the session-expiry code clears stored credentials,
 * opens phone login and cancels. Back on viewModelScope, code 200 stores the data and any other
 * code shows a toast.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseListViewModel
import app.util.CommonUtils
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

class FinishedViewModel : BaseListViewModel() {

    /**
     * Built on first use and shared by both loaders.
     */
    internal val repo: WaitPayRepo by lazy { WaitPayRepo() }
    val orderList = MutableLiveData<ArrayList<OrderListBean>?>()
    val logisticsOrderInfo = MutableLiveData<LogisticsOrderInfoEntity?>()



    /**
     * logisticsOrderInfo changes only on code 200. On failure it keeps its previous value and
     * result.message is toasted.
     */
    fun  getLogisticsPackageInfo(orderId: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val response = try {
                    repo.queryOrderLogisticsPackage(orderId)
                } catch (e: Throwable) {
                    return@withContext ApiException.handle(e).errorResult()
                }
                // Session expired: clear stored credentials and send the user to login
                if (response.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting,"","","","")
                    CommonUtils.fillHeadInfo(Setting,"",false)
                    ActivityStackManager.getInstance().getTopActivity()
                        ?.let { CommonUtils.finishAndStartActivity( it,it,PhoneLoginActivity::class.java) }
                    // Cancels the withContext scope, so after the redirect neither LiveData nor
                    // the toast is touched.
                    cancel()
                }
                response
            }

            if (result.code == 200){
                logisticsOrderInfo.value = result.data
            }else{
                ToastUtil.showShortToast(result.message)
            }
        }
    }


    fun getOrderList(hashMap: HashMap<String, Any>) {
        // Coroutine setup comes from the base class helper. orderList receives whatever
        // responseData() extracts from the repo call.
        launch({
            orderList.value = repo.getOrderList(hashMap).responseData()
        })
    }
}
