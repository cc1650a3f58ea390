package com.mq.kiddo.mall.live.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable written by hand (no parcelize plugin in the Maven build), so this bean can be passed
 * in Intent extras and Bundles.
 */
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
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!, parcel.readString()!!, parcel.readLong(), parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gmtCreate); parcel.writeString(gmtModified); parcel.writeLong(startTime)
        parcel.writeString(id); parcel.writeString(imageUrl); parcel.writeString(liveId)
        parcel.writeString(name); parcel.writeString(subscribeNum); parcel.writeString(status)
        parcel.writeString(userId); parcel.writeInt(if (isShowWindow) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LiveAdvanceBean> {
        override fun createFromParcel(parcel: Parcel): LiveAdvanceBean = LiveAdvanceBean(parcel)
        override fun newArray(size: Int): Array<LiveAdvanceBean?> = arrayOfNulls(size)
    }
}
