/*
 * Holds the coroutine and error-feedback helpers shared by view models. launch runs a block on
 * viewModelScope and catches what it throws. Cancellation goes to onCancel, and any other
 * exception goes through onError's toast and then to onFailure. No error-page flag is kept here,
 * so a failure only toasts and calls back. async starts unhandled work on the same scope, and
 * cancelJob stops a running job.
 */
package app.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mq.kiddo.api.ApiException
import app.util2.ToastUtils
import com.mq.kiddo.mall.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

open class BaseViewModel : ViewModel() {

    /**
     * Defaults to true and is only declared here, so subclasses and screens own its changes.
     */
    open var showLoading = MutableLiveData(true)



    /**
     * ApiException code -1001 returns early with no toast. Connection, timeout, unknown-host, HTTP
     * and TLS handshake failures share one network message. Gson parse errors print their message
     * and then toast a parse message.
     */
    fun onError(ex: Exception, isToast: Boolean) {
        // 处理不同类型的异常
        when (ex) {
            is ApiException -> ex.code.let {
                // 错误码 -1001 不提示
                if (it == -1001) return
                if (isToast) {
                    ToastUtils.showToast(BaseApplication.Companion.application, ex.message)
                }
            }
            is ConnectException,
            is SocketTimeoutException,
            is UnknownHostException,
            is HttpException,
            is javax.net.ssl.SSLHandshakeException -> {
                // 处理连接相关的异常，网络请求失败
                if (isToast) {
                    ToastUtils.showToastRes(BaseApplication.Companion.application, R.string.network_request_failed)
                }
            }
            is com.google.gson.JsonParseException -> {
                println("=====================${ex.message}")

                // 数据解析异常
                if (isToast) {
                    ToastUtils.showToastRes(BaseApplication.Companion.application, R.string.api_data_parse_error)
                }
            }
            else -> {
                // 处理未知异常
                if (isToast) {
                    // Other exceptions toast their own message, and only when it is non-null.
                    ex.message?.let { ToastUtils.showToast(BaseApplication.Companion.application, it) }
                }
            }
        }
    }





    fun <T> async(block: suspend CoroutineScope.() -> T): Deferred<T> {
        // The work runs on viewModelScope, so it is cancelled when the view model is cleared. Its
        // exceptions reach the caller at await, not onError.
        return viewModelScope.async { block() }
    }

    /** [showLoading]: false for background requests; the loading flag is driven by apiCall(show) and the screens, not here. */
    fun launch(
        block: suspend CoroutineScope.() -> Unit,
        onFailure: (suspend (Exception) -> Unit)? = null,
        onCancel: (suspend (Exception) -> Unit)? = null,
        isToast: Boolean = true,
        showLoading: Boolean = true
    ) = viewModelScope.launch {
        try {
            // The catch takes every Exception and rethrows nothing, so a failing block ends this
            // coroutine after the callbacks run.
            block()
        } catch (e: Exception) {
            when (e) {
                is CancellationException -> onCancel?.invoke(e)
                else -> {
                    onError(e, isToast)
                    onFailure?.invoke(e)
                }
            }
        }
    }

    /** The trailing-lambda form `launch { }` that most view models call. */
    fun launch(block: suspend CoroutineScope.() -> Unit) = launch(block, null)

    fun cancelJob(job: Job?) {
        // isActive is already false for completed and cancelled jobs, and a null job is a no-op.
        if (job?.isActive == true && !job.isCompleted && !job.isCancelled) job.cancel()
    }
}
