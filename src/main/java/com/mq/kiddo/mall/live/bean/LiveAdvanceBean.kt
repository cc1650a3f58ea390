/*
 * Immutable Parcelable record whose Parcel read and write code is generated by @Parcelize, so
 * instances can travel in Intents and Bundles.
 */
package com.mq.kiddo.mall.live.bean

import android.os.Parcelable

@kotlinx.parcelize.Parcelize
data class LiveAdvanceBean(
    val gmtCreate: String,
    val gmtModified: String,
    val startTime: Long,
    val id: String,
    val imageUrl: String,
    val liveId: String,
    val name: String,
    val subscribeNum: String,
    val status: String,
    val userId: String,
    val isShowWindow: Boolean,
) : Parcelable
