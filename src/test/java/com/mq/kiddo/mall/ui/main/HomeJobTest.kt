package com.mq.kiddo.mall.ui.main

import com.mq.kiddo.mall.texts
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.dialogsUp
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.ui.login.Account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowView

/** The home tab, from the launcher, builds the server's page (banner, shortcuts, goods section), lists the section's goods with prices, and a tapped goods opens its detail; a pull to refresh ticks the latest purchase, opens no sheet again, and the goods feed at the end shows page 1, then page 2 as the user scrolls, each goods once, as before the pull. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        val main = Jobs.launch()
        val root = main.window.decorView
        Jobs.await("the home page's goods section") { texts(root).contains("Sunny Farm Formula Stage 1") }
        val shown = texts(root)
        assertTrue(shown.toString(), shown.containsAll(listOf("搜索商品", "分类", "玩具周", "秒杀", "拼团", "新品", "Sunny Farm Apple Puffs")))
        assertTrue(shown.toString(), shown.contains("￥128")) // the formula's price in fen, 12800, as yuan
        val list = root.findViewById<RecyclerView>(R.id.recycler_home)
        Jobs.await("the page scrolled down to its goods") { list.scrollBy(0, 100); list.computeVerticalScrollOffset() > 500 && "Bricko Bath Boat" in texts(list) }

        // a tapped goods row opens that goods' detail
        tapText(root, "Bricko Bath Boat")
        assertEquals("1005", Account.started(main, GoodsDetailActivity::class.java).getStringExtra("goodsId"))
    }

    /** The shown view [id] under [v]. */
    private fun shown(v: View, id: Int): View? = when {
        !v.isShown -> null
        v.id == id -> v
        else -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shown(g.getChildAt(it), id) } }
    }

    @Test
    fun pullToRefreshTicksTheLatestPurchase() {
        ShadowView.setUseRealDrawTraversals(true) // frames are drawn, so the pull's spinner runs its animation and hands over to the page's refresh
        Jobs.signIn()
        ServerCalls.paidOrder("1005", "10052")
        val main = Jobs.launch()
        val root = main.window.decorView
        val skuSheets = { dialogsUp(main).filter { it.tag == "SKU" } } // the home page's own (its fragments' fragment managers)
        Jobs.await("the home page") { texts(root).contains("Sunny Farm Formula Stage 1") }
        val feed = listOf("Sunny Farm Formula Stage 1", "Sunny Farm Apple Puffs", "Bricko Starter Blocks", "Aqua Duck Bath Set (import)", "Sunny Farm Rice Rusks",
            "Bricko Bath Boat", "Little Owl Crayons", "Little Owl Sketch Pad", "Maple Wood Stacker", "Maple Wood Rattle", "Cloud Cotton Socks", "Cloud Cotton Hat")
        assertEquals(feed, feedToItsEnd(root)) // page 2 (the last two) loads at the feed's end
        val list = shown(root, R.id.recycler_home) as RecyclerView
        tap(rowShowing(list, "Cloud Cotton Hat").findViewById(R.id.iv_add_cart)) // the hat into the cart, from its row's sheet
        Jobs.await("the hat's SKU sheet") { skuSheets().size == 1 }
        val sheet = skuSheets()[0].dialog!!.window!!.decorView
        tap(shownText(sheet, "One size")!!)
        tap(sheet.findViewById(R.id.btn_submit))
        Jobs.await("the sheet closed") { skuSheets().isEmpty() }
        Jobs.await("the page's top") { list.scrollBy(0, -3000); !list.canScrollVertically(-1) }
        val swipe = shown(root, R.id.swipeRefresh)!!
        val t = SystemClock.uptimeMillis() // the user pulls the page down and lets go
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, 10f, 0))
        for (y in 60..1200 step 60) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300f, y.toFloat(), 0))
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 300f, 1200f, 0))
        Jobs.await("the purchase ticker") { shown(root, R.id.vf_scroll)?.let { texts(it) }?.any { it.startsWith("L**") && it.endsWith("前购买了Brick...") } == true }
        // the feed again from page 1, then page 2 at its end: each goods once, as before the pull
        Jobs.settle()
        assertEquals(feed, feedToItsEnd(root))
        assertTrue("the hat's sheet is not up again", skuSheets().isEmpty())
    }

    /** The goods of the home feed's rows under [root], in order, as the user scrolls to the feed's end (no page after the last: its loading row ends, 没有更多了). */
    private fun feedToItsEnd(root: View): List<String> {
        val list = shown(root, R.id.recycler_home) as RecyclerView
        val rows = sortedMapOf<Int, String>()
        Jobs.await("the feed's end") {
            list.scrollBy(0, 300)
            for (row in (0 until list.childCount).map { list.getChildAt(it) }.filter { list.getChildViewHolder(it).itemViewType == 0 })
                rows[list.getChildAdapterPosition(row)] = row.findViewById<TextView>(R.id.tv_title).text.toString()
            "没有更多了" in texts(list)
        }
        return rows.values.toList()
    }
}

