package com.mq.kiddo.mall.ui.goods

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.rowTexts
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsListActivity
import com.mq.kiddo.mall.ui.login.Account
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 14: a category's goods list (its sub-categories' goods), re-sorted by price when the price tab is tapped; a tapped goods opens its detail; the list filtered by a header's value. */
@RunWith(RobolectricTestRunner::class)
class GoodsListJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun categoryGoodsSortedByPrice() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodsListActivity::class.java)
            .putExtra("title", "Toys").putExtra("categoryId", "2")
        val screen = Robolectric.buildActivity(GoodsListActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv)
        val names = { texts: List<String> -> texts.filter { it == "Bricko Starter Blocks" || it == "Aqua Duck Bath Set (import)" } }
        awaitShown(list, "the category's goods") { names(it) == listOf("Bricko Starter Blocks", "Aqua Duck Bath Set (import)") }
        // scrolled to its end, the list asks for page 2; its (empty) answer must be in before the tap, or it may land
        // after the price-sorted page and, taken as a refresh, empty the list
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        awaitShown(list, "the end of the list") { "没有更多了" in it }
        list.scrollToPosition(0)
        screen.findViewById<View>(R.id.tv_price).performClick()
        awaitShown(list, "the goods by price, lowest first") { names(it) == listOf("Aqua Duck Bath Set (import)", "Bricko Starter Blocks") }
        rowShowing(list, "Bricko Starter Blocks").performClick()
        val detail = Account.started(screen, GoodsDetailActivity::class.java)
        assertEquals("1003" to "classify_list", detail.getStringExtra("goodsId") to detail.getStringExtra("pageFrom"))
    }

    @Test
    fun filterByAnAttributesValue() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodsListActivity::class.java)
            .putExtra("title", "Toys").putExtra("categoryId", "2")
        val screen = Robolectric.buildActivity(GoodsListActivity::class.java, intent).setup().get()
        val headers = screen.findViewById<RecyclerView>(R.id.rv_sheet)
        awaitShown(headers, "the category's filter headers") { it == listOf("品牌", "Material") }
        rowShowing(headers, "Material").findViewById<View>(R.id.ll_attr_base).performClick()
        Jobs.await("the values' pop-up") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val values = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        val rows = values.findViewById<RecyclerView>(R.id.rv_popup)
        Jobs.await("the material's values") { rowTexts(rows, R.id.tv_screen_name) == listOf("Plastic", "Rubber") }
        rowShowing(rows, "Rubber").findViewById<View>(R.id.layout_normal).performClick()
        values.findViewById<View>(R.id.tv_pop_confirm).performClick()
        awaitShown(screen.findViewById(R.id.rv), "the rubber goods only") { it.contains("Aqua Duck Bath Set (import)") && !it.contains("Bricko Bath Boat") }
        awaitShown(headers, "the chosen value on its header") { it == listOf("品牌", "Rubber") }
    }
}
