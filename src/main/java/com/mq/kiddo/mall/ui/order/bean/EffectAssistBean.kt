/*
 * Wraps a list of AssistGold so it can travel in a Parcel. It writes the list size and then each
 * item through AssistGold's own writeToParcel. It rebuilds the list by reading that count back.
 */
package com.mq.kiddo.mall.ui.order.bean

import android.os.Parcel
import android.os.Parcelable

data class EffectAssistBean(
    val validAssistGolds:List<AssistGold>
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so the reader knows how many items follow; for two items the parcel
        // holds 2, then both items' fields.
        parcel.writeInt(validAssistGolds.size)
        for (assistGold in validAssistGolds) {
            assistGold.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EffectAssistBean> {
        override fun createFromParcel(parcel: Parcel): EffectAssistBean {
            // Items are written back to back after their count, without per-item markers
            return EffectAssistBean(
                List(parcel.readInt()) { AssistGold.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<EffectAssistBean?> {
            return arrayOfNulls(size)
        }
    }

}
