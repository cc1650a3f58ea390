/*
 * Holds a server response and unwraps its payload only when code is 200; otherwise it throws
 * ApiException carrying the code and message.
 */
package com.mq.kiddo.api

import androidx.annotation.Keep

@Keep
data class ApiResult<T>(
    val code: Int = -1,
    val message: String = "",
    val success: Boolean = false,
    val data: T? = null,
    val rowCount: Int? = 0
) {
    fun apiData(): T {
        if (code == 200 && data != null) {
            return data
        } else {
            throw ApiException(code, message)
        }
    }

    /**
     * Unlike apiData, a 200 response with null data returns null instead of throwing.
     */
    fun responseData(): T? {
        if (code == 200) {
            return data
        } else {
            throw ApiException(code, message)
        }
    }
}
