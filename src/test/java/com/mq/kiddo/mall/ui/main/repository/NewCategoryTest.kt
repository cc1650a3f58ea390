package com.mq.kiddo.mall.ui.main.repository

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A category tree passes between screens through a Parcel, link type and nested children included. */
@RunWith(RobolectricTestRunner::class)
class NewCategoryTest {
    @Test
    fun aNestedCategoryArrivesWhole() {
        val child = NewCategory("c1", "Cups", "p1", null, "", "2")
        val bean = NewCategory("r1", "All", "p0", arrayListOf(child), "Top", "1")
        val parcel = Parcel.obtain()
        bean.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(bean, NewCategory.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
