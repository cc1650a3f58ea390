/*
 * Copies the three known keys of a raw payment result map into read-only properties; any other key
 * is ignored, and a null map leaves all three null. toString shows all three in one line.
 */
package com.mq.kiddo.mall.wxapi

import android.text.TextUtils

/**
 * Reads the result map that Alipay's PayTask.payV2 returns: "resultStatus", "result", "memo".
 */
class PayResult(rawResult: Map<String, String>?) {
    var resultStatus: String? = null
        private set
    var result: String? = null
        private set
    var memo: String? = null
        private set

    init {
        rawResult?.forEach { (key, value) ->
            when {
                TextUtils.equals(key, "resultStatus") -> resultStatus = value
                TextUtils.equals(key, "result") -> result = value
                TextUtils.equals(key, "memo") -> memo = value
            }
        }
    }

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
