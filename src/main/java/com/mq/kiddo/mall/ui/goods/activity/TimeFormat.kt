package com.mq.kiddo.mall.ui.goods.activity

/**
 * Two-digit parts of a countdown given in seconds, e.g. 3725 gives "01", "02" and "05".
 */
object TimeFormat {
    fun formatHour(sec: Long): String = String.format("%02d", sec / 3600)

    fun formatMinute(sec: Long): String = String.format("%02d", sec % 3600 / 60)

    fun formatSecond(sec: Long): String = String.format("%02d", sec % 60)
}
