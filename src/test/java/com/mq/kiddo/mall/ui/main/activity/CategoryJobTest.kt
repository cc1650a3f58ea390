package com.mq.kiddo.mall.ui.main.activity

import com.mq.kiddo.mall.texts
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 13: the category page lists the server's category levels and the first leaf's goods; its brand button leads to all brands by letter. */
@RunWith(RobolectricTestRunner::class)
class CategoryJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun categoriesThenAllBrands() {
        val page = Robolectric.buildActivity(CategoryFirstActivity::class.java).setup().get()
        val root = page.window.decorView
        Jobs.await("the first category's goods") { texts(root).contains("Sunny Farm Formula Stage 1") }
        assertTrue(texts(root).toString(), texts(root).containsAll(listOf("Baby food", "Toys", "Milk and snacks", "全部", "Formula", "Snacks")))
        assertTrue(texts(root).toString(), "Bricko Starter Blocks" !in texts(root))

        root.findViewById<View>(R.id.iv_brand).performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(AllBrandActivity::class.java.name, next.component!!.className)
        val brands = Robolectric.buildActivity(AllBrandActivity::class.java, next).setup().get().window.decorView
        Jobs.await("the brands") { texts(brands).containsAll(listOf("Aqua Duck", "Bricko", "Sunny Farm")) }
    }
}

