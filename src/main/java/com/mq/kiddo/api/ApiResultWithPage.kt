/*
 * Holds a paged server response with page counters and the same unwrapping rule: the payload comes
 * back only when code is 200, otherwise ApiException is thrown.
 */
package com.mq.kiddo.api

import androidx.annotation.Keep

@Keep
data class ApiResultWithPage<T>(
    val code: Int = -1,
    val message: String = "",
    val success: Boolean = false,
    val pageSize: Int = 20,
    val pageCount: Int = 1,
    val currentPage: Int = 1,
    val rowCount: Int = 0,
    val data: T? = null,
    val mediumCreateTime: Long = 0L,
    var isDesc: Boolean = false,
    var thirdIndex: Int = 0
) {

    fun apiData(): T {
        if (code == 200 && data != null) {
            return data
        } else {
            throw ApiException(code, message)
        }
    }

    /**
     * A 200 response with null data yields null here, while apiData would throw.
     */
    fun apiDataMayNull(): T? {
        if (code == 200) {
            return data
        } else {
            throw ApiException(code, message)
        }
    }

}
