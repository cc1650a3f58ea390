package com.mq.kiddo.mall.utils

import android.view.View
import com.mq.kiddo.mall.R

/**
 * Click listener that passes the clicked view on.
 */
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener {
    @Suppress("UNCHECKED_CAST")
    block(it as T)
}

/**
 * Click listener that ignores a click coming within [time] ms of the last one it let through.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    triggerDelay = time
    setOnClickListener {
        if (clickEnable()) {
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

private var <T : View> T.triggerLastTime: Long
    get() = getTag(R.id.triggerLastTimeKey) as? Long ?: 0
    set(value) = setTag(R.id.triggerLastTimeKey, value)

private var <T : View> T.triggerDelay: Long
    get() = getTag(R.id.triggerDelayKey) as? Long ?: -1
    set(value) = setTag(R.id.triggerDelayKey, value)

private fun <T : View> T.clickEnable(): Boolean {
    val currentClickTime = System.currentTimeMillis()
    if (currentClickTime - triggerLastTime >= triggerDelay) {
        triggerLastTime = currentClickTime
        return true
    }
    return false
}
