/*
 * Holds a single text flag isShow that defaults to "0", so the class can be built with no
 * arguments.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class SwitchOpenSelectBean(
        val isShow: String = "0"
)
