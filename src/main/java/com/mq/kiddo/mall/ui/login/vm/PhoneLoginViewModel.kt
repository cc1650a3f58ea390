/*
 * Runs the phone login screen's network calls: sending a verification code, tourist mode,
 * oneKeyLogin, wxLogin and a version check. Each public method launches in viewModelScope and
 * calls a repository on the IO dispatcher. Any thrown error becomes an ApiResult through
 * ApiException. The result returns to the main thread, where it goes into one of the LiveData
 * fields or is shown as a toast. Every call reacts the same way to one server code: it clears the
 * stored credentials and header info, restarts the login activity from the top activity, and
 * cancels the call so no result is delivered.
 */
package com.mq.kiddo.mall.ui.login.vm

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.entity.LoginEntity
import com.mq.kiddo.mall.entity.LoginRequestBody
import com.mq.kiddo.mall.entity.TouristEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.login.repository.LoginRepo
import com.mq.kiddo.mall.ui.main.bean.VersionBean
import com.mq.kiddo.mall.ui.main.repository.HomeRepo
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhoneLoginViewModel : BaseViewModel() {

    /**
     * Both repositories are created on first use, so a screen that never checks the version never
     * builds HomeRepo.
     */
    val homeRepo: HomeRepo by lazy { HomeRepo() }
    val loginRepo: LoginRepo by lazy { LoginRepo() }

    /**
     * Unlike the other results, touristResult receives the whole ApiResult, failures included, so
     * observers must check its code themselves.
     */
    val touristResult = MutableLiveData<ApiResult<TouristEntity>>()
    /**
     * loginResult, wxLoginResult and versionResult are set only when the server code is 200, and
     * then to the data, which may be null; codeResult is only ever set to true.
     */
    val loginResult = MutableLiveData<LoginEntity?>()
    val codeResult = MutableLiveData<Boolean>()
    val wxLoginResult = MutableLiveData<LoginEntity?>()
    val versionResult = MutableLiveData<VersionBean?>()


    fun getLoginVerifyCode(mobile: String, areaCode: String) {
        viewModelScope.launch {

            // withContext returns either the repository result or an ApiResult built from the
            // caught error, so the code after it handles network failures and server error codes
            // the same way.
            val dataSource = withContext(Dispatchers.IO) {
                val result = try {
                    // postValue is used rather than value because this block runs on the IO
                    // dispatcher; the loading flag is cleared on both the error path and the
                    // normal path.
                    showLoading.postValue(true)
                    loginRepo.getVerifyCode(mobile, areaCode)
                } catch (e: Throwable) {
                    showLoading.postValue(false)
                    return@withContext ApiException.from(e).toApiResult<LoginEntity>()
                }
                showLoading.postValue(false)
                // Server code 987654322: clear the stored login and reopen the login screen
                if (result.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val topActivity = (ActivityStackManager.getInstance() as ActivityStackManager).topActivity
                    topActivity?.let {
                        it.finishAffinity()
                    }
                    topActivity?.let {
                        val intent = Intent(topActivity, PhoneLoginActivity::class.java)
                        it.startActivity(intent)
                    }
                    // cancel() cancels the withContext job, so withContext throws
                    // CancellationException when the block returns, the launch ends, and neither
                    // codeResult nor the toast below is reached.
                    cancel()
                }
                result
            }
            // A code counts as sent only when the code is 200 and the success flag is set; for
            // example, code 200 with success false shows the server message as a toast.
            if (dataSource.code == 200 && dataSource.success) codeResult.value = true
            else ToastUtil.showShortToast(dataSource.message)
        }
    }

    fun getTouristMode() {
        viewModelScope.launch {
            val dataSource = withContext(Dispatchers.IO) {
                val result = try {
                    loginRepo.getTouristMode()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult<TouristEntity>()
                }
                // Server code 987654322: clear the stored login and reopen the login screen
                if (result.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val topActivity = (ActivityStackManager.getInstance() as ActivityStackManager).topActivity
                    topActivity?.let {
                        CommonUtils.finishAndStartActivity(it,topActivity,PhoneLoginActivity::class.java)
                    }
                    cancel()
                }
                result
            }
            // Set whatever the outcome, so any code, including an error result built from a thrown
            // exception, reaches observers.
            touristResult.value = dataSource
        }
    }

    /**
     * onError lets the caller react to a failed login after the toast; it is not called when the
     * call is cancelled by the code check inside.
     */
    fun oneKeyLogin(loginRequestBody: LoginRequestBody, onError: () -> Unit) {
        viewModelScope.launch {
            val dataSource = withContext(Dispatchers.IO) {
                val result = try {
                    loginRepo.login(loginRequestBody)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult<LoginEntity>()
                }
                // Server code 987654322: clear the stored login and reopen the login screen
                if (result.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val topActivity = (ActivityStackManager.getInstance() as ActivityStackManager).topActivity
                    topActivity?.let {
                        CommonUtils.finishAndStartActivity(it,topActivity,PhoneLoginActivity::class.java)
                    }
                    cancel()
                }
                result
            }
            // Only code 200 counts as success here; the success flag is not checked, so the data
            // passed on may still be null.
            if (dataSource.code == 200) loginResult.value = dataSource.data
            else {
                ToastUtil.showShortToast(dataSource.message)
                onError()
            }
        }
    }

    fun versionConfig() {
        viewModelScope.launch {

            val dataSource = withContext(Dispatchers.IO) {
                val result = try {
                    homeRepo.versionState()
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult<VersionBean>()
                }
                // Server code 987654322: clear the stored login and reopen the login screen
                if (result.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val topActivity = (ActivityStackManager.getInstance() as ActivityStackManager).topActivity
                    topActivity?.let {
                        CommonUtils.finishAndStartActivity(it,topActivity,PhoneLoginActivity::class.java)
                    }
                    cancel()
                }
                result
            }

            // Any other code is dropped silently: no toast is shown and versionResult keeps its
            // previous value.
            if (dataSource.code == 200) {
                versionResult.value = dataSource.data
            }
        }
    }

    fun wxLogin(loginRequestBody: LoginRequestBody) {
        viewModelScope.launch {
            val dataSource = withContext(Dispatchers.IO) {
                val result = try {
                    loginRepo.wxLogin(loginRequestBody)
                } catch (e: Throwable) {
                    return@withContext ApiException.from(e).toApiResult<LoginEntity>()
                }
                // Server code 987654322: clear the stored login and reopen the login screen
                if (result.code == 987654322) {
                    CommonUtils.fillUserCredentials(Setting, "", "", "", "")
                    CommonUtils.fillHeadInfo(Setting, "", false)
                    val topActivity = (ActivityStackManager.getInstance() as ActivityStackManager).topActivity
                    topActivity?.let {
                        CommonUtils.finishAndStartActivity(it,topActivity,PhoneLoginActivity::class.java)
                    }
                    cancel()
                }
                result
            }

            // A failure shows the server message but, unlike oneKeyLogin, gives the caller no
            // callback; wxLoginResult is left unchanged.
            if (dataSource.code == 200) wxLoginResult.value = dataSource.data
            else {
                ToastUtil.showShortToast(dataSource.message)
            }
        }
    }

}
