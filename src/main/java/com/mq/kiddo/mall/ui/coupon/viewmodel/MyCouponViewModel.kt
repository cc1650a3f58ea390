/*
 * Loads one page of the user's coupons for a given status code and publishes the list through
 * LiveData. The request runs on the IO dispatcher inside viewModelScope. A thrown error becomes a
 * result value instead of escaping. One specific response code instead wipes the stored
 * credentials, opens the login screen and cancels the work before anything is posted.
 */
package com.mq.kiddo.mall.ui.coupon.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.network.UserRepo
import com.mq.kiddo.mall.ui.coupon.bean.MyCouponListBean
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyCouponViewModel : BaseViewModel() {
    /**
     * Created lazily, on the first query.
     */
    val couponRepo: UserRepo by lazy { UserRepo() }

    val myCouponListResult = MutableLiveData<ArrayList<MyCouponListBean>?>()

    fun queryMyCouponList(page: Int, status: Int) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val apiResult = try {
                    couponRepo.queryMyCouponList(page, status)
                } catch (e: Throwable) {
                    // The exception becomes a result, so the posting step below still runs.
                    return@withContext with(ApiException) {
                        from(e).toResult()
                    }
                }
                // Clear the stored user data and go back to the login screen
                if (apiResult.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    ActivityStackManager.getInstance().getTopActivity()?.let {
                        CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
                    }
                    // This cancels the withContext scope, which then throws CancellationException,
                    // so the LiveData below is not updated.
                    cancel()
                }
                apiResult
            }
            // Runs back on viewModelScope's main dispatcher, where setting value is allowed.
            myCouponListResult.value = result.data
        }
    }
}
