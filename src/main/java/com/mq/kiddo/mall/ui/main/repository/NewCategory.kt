/*
 * Defines a category node that can nest further categories and can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order. That order is three strings, then a presence flag and child count with each
 * child written recursively, then topTitle and linkType.
 */
package com.mq.kiddo.mall.ui.main.repository

import android.os.Parcel
import android.os.Parcelable

data class NewCategory(
    val id: String?,
    val title: String?,
    val pictureUrl: String?,
    val subCategories: ArrayList<NewCategory>?,
    var topTitle:String?="",
    val linkType: String? = ""
) :Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // presence flag, then size, then the entries themselves
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            ArrayList<NewCategory>(size).apply {
                // Each child is read through CREATOR, which calls this same constructor, so
                // nesting of any depth is rebuilt in write order.
                repeat(size) { add(CREATOR.createFromParcel(parcel)) }
            }
        },
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(pictureUrl)
        // The local copy lets the nullable property be smart-cast to non-null inside the else
        // branch.
        val subCategories = this.subCategories
        if (subCategories == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(subCategories.size)
            for (category in subCategories) {
                // Children are written inline rather than with writeParcelable, so no class name
                // precedes them and the reader must call CREATOR directly.
                category.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(topTitle)
        parcel.writeString(linkType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<NewCategory> {
        override fun createFromParcel(parcel: Parcel): NewCategory {
            return NewCategory(parcel)
        }

        override fun newArray(size: Int): Array<NewCategory?> {
            return arrayOfNulls(size)
        }
    }
}
