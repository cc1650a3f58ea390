/*
 * Combines a nullable PopupBg and PopupBtnBg, so either part may be absent.
 */
package com.mq.kiddo.mall.ui.order.bean

data class PopupConfigBean(
    val popupBg: PopupBg?,
    val popupBtnBg: PopupBtnBg?
)
