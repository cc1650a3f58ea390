/*
 * Pairs an integer popup flag with a popup configuration held as a raw string.
 */
package com.mq.kiddo.mall.ui.order.bean

data class PayGiftBean(val isPopup: Int, val popupConfig: String)
