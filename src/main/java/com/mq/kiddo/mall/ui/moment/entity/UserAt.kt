/*
 * Makes a user reference parcelable by writing the id and then the nickname, and Creator reads
 * them back in that order.
 */
package com.mq.kiddo.mall.ui.moment.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户类
 */
data class UserAt(
  var userId: String, //用户id
  var nickName: String, //昵称
) : Parcelable {

  override fun describeContents() = 0
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(userId)
    out.writeString(nickName)
  }

  class Creator : Parcelable.Creator<UserAt> {
    override fun createFromParcel(parcel: Parcel) =
      UserAt(parcel.readString()!!, parcel.readString()!!)

    override fun newArray(size: Int) = arrayOfNulls<UserAt>(size)
  }

  companion object {
    /**
     * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup needs.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<UserAt> = Creator()
  }
}
