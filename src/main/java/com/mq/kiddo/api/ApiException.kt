/*
 * Wraps any Throwable as an ApiException with a code and a message, and turns it into the
 * ApiResult or ApiResultWithPage error value that callers return. from is the one conversion: the
 * other companion methods and the Throwable extension all delegate to it.
 */
package com.mq.kiddo.api

import retrofit2.HttpException

/**
 * A failed request: the server's code and message, or a local failure turned into code -1.
 */
class ApiException(val code: Int, val errorMsg: String) : Exception(errorMsg) {

    val errorMessage: String get() = errorMsg

    fun <T> toApiResult(): ApiResult<T> = ApiResult(code, errorMsg)
    fun <T> toResult(): ApiResult<T> = toApiResult()
    fun <T> errorResult(): ApiResult<T> = toApiResult()
    fun <T> toResponse(): ApiResult<T> = toApiResult()
    fun <T> toPageResult(): ApiResultWithPage<T> = ApiResultWithPage(code, errorMsg)
    fun <T> toApiResultWithPage(): ApiResultWithPage<T> = toPageResult()

    companion object {
        @JvmStatic
        fun from(t: Throwable): ApiException = when (t) {
            is ApiException -> t
            is HttpException -> ApiException(t.code(), t.message())
            else -> ApiException(-1, t.message ?: t.toString())
        }

        @JvmStatic fun handle(t: Throwable) = from(t)
        @JvmStatic fun fromThrowable(t: Throwable) = from(t)
        @JvmStatic fun build(t: Throwable) = from(t)
        @JvmStatic fun handleException(t: Throwable) = from(t)
        @JvmStatic fun create(t: Throwable) = from(t)
    }
}

fun Throwable.toApiException(): ApiException = ApiException.from(this)
