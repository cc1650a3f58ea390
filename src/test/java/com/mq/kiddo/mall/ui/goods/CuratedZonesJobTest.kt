package com.mq.kiddo.mall.ui.goods

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsNewlyActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsRankingActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsThemeActivity
import com.mq.kiddo.mall.ui.login.Account
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 17: the curated zones: new arrivals by day, theme activities, and the hot ranking. (Tomorrow's pre-sale reminder: ItemRemindJobTest.) */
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
    fun newArrivalsByDayOpenTheTappedGoods() {
        val screen = Robolectric.buildActivity(GoodsNewlyActivity::class.java).setup().get()
        awaitShown(screen.findViewById<View>(R.id.tab_newly), "the days with new goods") { it == listOf("今日新品", "明日新品") }
        val pager = screen.findViewById<ViewPager>(R.id.vp_newly)
        awaitShown(pager, "the days' lists") { "Sunny Farm Apple Puffs" in it }
        val list = (pager.adapter as FragmentPagerItemAdapter).getPage(0).requireView().findViewById<ViewGroup>(R.id.rv_goods_newly)
        awaitShown(list, "today's new goods, to the end") { it.containsAll(listOf("Sunny Farm Apple Puffs", "Bricko Starter Blocks", "没有更多了")) }
        assertFalse("tomorrow's goods are not today's", "Bricko Bath Boat" in texts(list))
        rowShowing(list, "Sunny Farm Apple Puffs").performClick()
        val detail = Account.started(screen, GoodsDetailActivity::class.java)
        assertEquals("1002" to "new_item_page", detail.getStringExtra("goodsId") to detail.getStringExtra("pageFrom"))
    }

    @Test
    fun themeActivitiesOpenTheirPage() {
        val screen = Robolectric.buildActivity(GoodsThemeActivity::class.java).setup().get()
        val list = screen.findViewById<ViewGroup>(R.id.rv_theme)
        awaitShown(list, "the theme activities") { it.containsAll(listOf("Toy week", "Blocks and bath toys", "Puff day")) }
        rowShowing(list, "Toy week").findViewById<View>(R.id.layout_item).performClick()
        assertEquals("2", Account.started(screen, GoodsListActivity::class.java).getStringExtra("categoryIdOrList"))
        rowShowing(list, "Puff day").findViewById<View>(R.id.layout_item).performClick() // a goods theme: its goods' detail, once
        val started = generateSequence { shadowOf(screen).nextStartedActivity }.filter { it.component?.className == GoodsDetailActivity::class.java.name }.toList()
        assertEquals(listOf("1002" to "theme_activity"), started.map { it.getStringExtra("goodsId") to it.getStringExtra("pageFrom") })
    }
}
