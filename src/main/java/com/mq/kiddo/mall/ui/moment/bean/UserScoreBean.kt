/*
 * Wraps one score, held as a String rather than a number.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class UserScoreBean(
    val score: String
)
