package com.mq.kiddo.mall.ui.main

import com.mq.kiddo.mall.texts
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.shownText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 10: the home tab builds the server's page (nav tab → banner and goods section) lists the section's goods with prices, and a tapped goods opens its detail. */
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
        assertTrue(shown.toString(), shown.contains("￥128")) // the formula's price in fen, 12800, as yuan

        // a tapped goods row opens that goods' detail
        generateSequence<View>(shownText(root, "Sunny Farm Formula Stage 1")) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        val detail = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("1001", detail.getStringExtra("goodsId"))
    }
}

