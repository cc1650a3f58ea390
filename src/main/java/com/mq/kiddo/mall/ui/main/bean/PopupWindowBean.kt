/*
 * Popup data with image, priority and jump target, passed as a Parcelable.
 */
package com.mq.kiddo.mall.ui.main.bean

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * 弹窗
 */
@Parcelize
data class PopupWindowBean(
    val id: String,
    val picUrl: String,
    val priority: String,
    val skipParams: String,
    val skipType: String,
    val title: String
) : Parcelable {
    /**
     * Left out of the parcel, so an unparcelled copy holds null.
     */
    @IgnoredOnParcel
    var _end_time: Long? = null
}
