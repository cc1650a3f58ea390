package com.mq.kiddo.mall.ui.main

import com.mq.kiddo.mall.texts
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 10: the home tab builds the server's page (nav tab → banner and goods section) and lists the section's goods with prices. */
@RunWith(RobolectricTestRunner::class)
class HomeJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun homeTabShowsTheServersSections() {
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        Jobs.await("the home page's goods section") { texts(root).contains("Sunny Farm Formula Stage 1") }
        val shown = texts(root)
        assertTrue(shown.toString(), shown.containsAll(listOf("搜索商品", "Sunny Farm Apple Puffs")))
        assertTrue(shown.toString(), shown.any { it.startsWith("￥") })
    }
}

