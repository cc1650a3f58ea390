package com.mq.kiddo.mall.ui.goods

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.ui.goods.activity.GoodsListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsNewlyActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsRankingActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsThemeActivity
import com.mq.kiddo.mall.ui.login.Account
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 17: the curated zones: new arrivals by day, theme activities, and the hot ranking. */
@RunWith(RobolectricTestRunner::class)
class CuratedZonesJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun rankingListsBestSellersFirst() {
        val screen = Robolectric.buildActivity(GoodsRankingActivity::class.java).setup().get()
        awaitShown(screen.findViewById<View>(R.id.tab_ranking), "the ranking tabs") { it == listOf("总榜", "Baby food榜", "Toys榜") }
        awaitShown(screen.findViewById<View>(R.id.vp_ranking), "the overall ranking") { texts ->
            texts.filter { it.startsWith("Sunny") || it.startsWith("Bricko") || it.startsWith("Aqua") }.take(4) ==
                listOf("Sunny Farm Apple Puffs", "Sunny Farm Formula Stage 1", "Bricko Starter Blocks", "Aqua Duck Bath Set (import)")
        }
    }

    @Test
    fun newArrivalsByDayAndAReminderForTomorrows() {
        Jobs.signIn()
        val screen = Robolectric.buildActivity(GoodsNewlyActivity::class.java).setup().get()
        awaitShown(screen.findViewById<View>(R.id.tab_newly), "the days with new goods") { it == listOf("今日新品", "明日新品") }
        val pager = screen.findViewById<ViewPager>(R.id.vp_newly)
        awaitShown(pager, "today's new goods") { it.contains("Sunny Farm Apple Puffs") }
        pager.currentItem = 1
        awaitShown(pager, "tomorrow's new goods") { it.contains("Bricko Bath Boat") && it.contains("提醒我") }
        val list = (pager.adapter as FragmentPagerItemAdapter).getPage(1).requireView().findViewById<ViewGroup>(R.id.rv_goods_newly)
        awaitShown(list, "the end of tomorrow's list") { "没有更多了" in it } // its own page-2 request answered first
        rowShowing(list, "Bricko Bath Boat").findViewById<View>(R.id.tv_remind).performClick()
        awaitShown(list, "the reminder set") { it.contains("取消提醒") }
        Jobs.await("the server's reminder") {
            ServerCalls.post("item/queryItemPreHotRemindStatus", """{"itemId":"1005"}""")["data"].asBoolean
        }
    }

    @Test
    fun themeActivityOpensItsGoods() {
        val screen = Robolectric.buildActivity(GoodsThemeActivity::class.java).setup().get()
        val list = screen.findViewById<ViewGroup>(R.id.rv_theme)
        awaitShown(list, "the theme activities") { it.containsAll(listOf("Toy week", "Blocks and bath toys")) }
        rowShowing(list, "Toy week").findViewById<View>(R.id.layout_item).performClick()
        assertEquals("2", Account.started(screen, GoodsListActivity::class.java).getStringExtra("categoryIdOrList"))
    }
}
