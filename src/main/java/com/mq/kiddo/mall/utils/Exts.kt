/*
 * Wraps suspend network requests so they run on the IO dispatcher, turn any thrown error into a
 * result object instead of letting it propagate, and react to one specific result code. There are
 * four variants: the BaseViewModel ones also drive its showLoading flag, and the two apiPageCall
 * ones work on paged results. When a returned result carries that code, each variant resets the
 * stored credentials and header info, moves the top activity to the login screen and cancels the
 * running scope.
 */
package com.mq.kiddo.mall.utils

import android.app.Activity
import android.content.Intent
import app.util.CommonUtils
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * @param show 是否显示加载框
 * @param call 请求体
 */
suspend inline fun <T> BaseViewModel.apiCall(show: Boolean, crossinline call: suspend CoroutineScope.() -> ApiResult<T>) = withContext(Dispatchers.IO) {
    // The try is used as an expression, so result is whatever the call returned. A caught error
    // leaves the block early with a converted result, so it never reaches the code check below.
    val result = try {
        // The flag is posted rather than set because this runs on an IO thread.
        showLoading.postValue(show)
        call.invoke(this)
    } catch (e: Throwable) {
        // return@withContext makes the converted exception the value of the whole withContext
        // call.
        return@withContext ApiException.from(e).toApiResult()
    } finally {
        // This runs whether the call returned or threw, so the loading indicator is cleared in
        // both cases, even when show was false.
        showLoading.postValue(false)
    }
    result.also {
        // 登录失效：清除登录信息并跳转登录页
        if (it.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)

            // The top activity may be null; the stored values are still reset, but no screen
            // change happens.
            var activity: Activity? = ActivityStackManager.getInstance().topActivity

            // finishAffinity closes this activity and those below it in its task. The login screen
            // is then started from the same activity.
            activity?.finishAffinity()
            activity?.startActivity(Intent(activity, PhoneLoginActivity::class.java))
            // This cancels the job of the withContext block, so the caller gets a
            // CancellationException instead of the returned result.
            cancel()
        }
    }
}

/**
 * @param call 请求体
 */
suspend inline fun <T> apiCall(crossinline call: suspend CoroutineScope.() -> ApiResult<T>) = withContext(Dispatchers.IO) {
    val result = try {
        call.invoke(this)
    } catch (e: Throwable) {
        return@withContext ApiException.from(e).toApiResult()
    }
    result.also {
        // 登录失效：清除登录信息并跳转登录页
        if (it.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            var activity: Activity? = ActivityStackManager.getInstance().topActivity
            // The screen switch is delegated to CommonUtils.finishAndStartActivity, with the top
            // activity passed as both arguments.
            activity?.let { current -> CommonUtils.finishAndStartActivity(current, current, PhoneLoginActivity::class.java) }
            cancel()
        }
    }
}

/**
 * @param show 是否显示加载框
 * @param call 请求体
 */
suspend inline fun <T> BaseViewModel.apiPageCall(show: Boolean, crossinline call: suspend CoroutineScope.() -> ApiResultWithPage<T>) = withContext(Dispatchers.IO) {
    val result = try {
        showLoading.postValue(show)
        call.invoke(this)
    } catch (e: Throwable) {
        // A failure is converted with toPageResult so that its type matches ApiResultWithPage.
        return@withContext ApiException.from(e).toPageResult()
    } finally {
        showLoading.postValue(false)
    }
    result.also {
        // 登录失效：清除登录信息并跳转登录页
        if (it.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)

            var activity: Activity? = ActivityStackManager.getInstance().topActivity

            activity?.finishAffinity()
            activity?.startActivity(Intent(activity, PhoneLoginActivity::class.java))
            cancel()
        }
    }
}

/**
 * @param call 请求体
 */
suspend inline fun <T> apiPageCall(crossinline call: suspend CoroutineScope.() -> ApiResultWithPage<T>) = withContext(Dispatchers.IO) {
    val result = try {
        call.invoke(this)
    } catch (e: Throwable) {
        return@withContext ApiException.from(e).toPageResult()
    }
    result.also {
        // 登录失效：清除登录信息并跳转登录页
        if (it.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "", false)
            var activity: Activity? = ActivityStackManager.getInstance().topActivity
            activity?.let { current -> CommonUtils.finishAndStartActivity(current, current, PhoneLoginActivity::class.java) }
            cancel()
        }
    }
}
