/*
 * Drives the home's three curated-zone entries in Robolectric against the server that Jobs.start
 * brings up once for the class, opening each zone's screen with openBy from one launched main
 * activity. Each screen is checked by polling view texts through awaitShown until the expected
 * tabs or goods appear. Each tapped row is then checked through the intent it starts: goodsId and
 * pageFrom for a detail, categoryIdOrList for a theme that opens a category list. In the newly
 * zone the steps are ordered: the pager must show goods before its first page's list is read.
 */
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
import com.mq.kiddo.mall.ui.main.openBy
import com.mq.kiddo.mall.ui.main.tapText
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home's curated zones: new arrivals by day (新品), theme activities (主题), and the hot ranking (榜单). (Tomorrow's pre-sale reminder: ItemRemindJobTest.) */
@RunWith(RobolectricTestRunner::class)
class CuratedZonesJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun zonesFromTheHome() {
        val main = Jobs.launch()
        val ranking = openBy(main, "榜单", GoodsRankingActivity::class.java)
        awaitShown(ranking.findViewById<View>(R.id.tab_ranking), "the ranking tabs") { it == listOf("总榜", "Baby food榜", "Toys榜") }
        // Only names from the three brands are kept and the first four are compared in order, so
        // other texts on the page, such as prices, don't affect the match.
        awaitShown(ranking.findViewById<View>(R.id.vp_ranking), "the overall ranking") { texts ->
            texts.filter { it.startsWith("Sunny") || it.startsWith("Bricko") || it.startsWith("Aqua") }.take(4) ==
                listOf("Sunny Farm Apple Puffs", "Sunny Farm Formula Stage 1", "Bricko Starter Blocks", "Aqua Duck Bath Set (import)")
        }

        val newly = openBy(main, "新品", GoodsNewlyActivity::class.java)
        awaitShown(newly.findViewById<View>(R.id.tab_newly), "the days with new goods") { it == listOf("今日新品", "明日新品") }
        val pager = newly.findViewById<ViewPager>(R.id.vp_newly)
        awaitShown(pager, "the days' lists") { "Sunny Farm Apple Puffs" in it }
        // The list sits inside page 0's fragment view, reached through the pager adapter; the wait
        // on the pager comes first so that requireView finds that view.
        val list = (pager.adapter as FragmentPagerItemAdapter).getPage(0).requireView().findViewById<ViewGroup>(R.id.rv_goods_newly)
        awaitShown(list, "today's new goods, to the end") { it.containsAll(listOf("Sunny Farm Apple Puffs", "Bricko Starter Blocks", "没有更多了")) }
        // Checked only after the list has reached its end footer, so no later page can still bring
        // the tomorrow item in.
        assertFalse("tomorrow's goods are not today's", "Bricko Bath Boat" in texts(list))
        tapText(list, "Sunny Farm Apple Puffs")
        val detail = Account.started(newly, GoodsDetailActivity::class.java)
        assertEquals("1002" to "new_item_page", detail.getStringExtra("goodsId") to detail.getStringExtra("pageFrom"))

        val themes = openBy(main, "主题", GoodsThemeActivity::class.java)
        awaitShown(themes.findViewById(R.id.rv_theme), "the theme activities") { it.containsAll(listOf("Toy week", "Blocks and bath toys", "Puff day")) }
        tapText(themes.findViewById(R.id.rv_theme), "Toy week")
        assertEquals("2", Account.started(themes, GoodsListActivity::class.java).getStringExtra("categoryIdOrList"))
        tapText(themes.findViewById(R.id.rv_theme), "Puff day") // a goods theme: its goods' detail, once
        // Drains every started intent until nextStartedActivity returns null and keeps the detail
        // ones, so the single-element list below fails if the tap opened the detail twice.
        val started = generateSequence { shadowOf(themes).nextStartedActivity }.filter { it.component?.className == GoodsDetailActivity::class.java.name }.toList()
        assertEquals(listOf("1002" to "theme_activity"), started.map { it.getStringExtra("goodsId") to it.getStringExtra("pageFrom") })
    }
}
