package com.mq.kiddo.mall.ui.goods

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsThemeActivity
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.openBy
import com.mq.kiddo.mall.ui.main.tapText
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A category's goods list (the home's 主题 zone, its Toy week theme: the Toys category), re-sorted by price when the price tab is tapped; a tapped goods opens its detail. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GoodsListJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun categoryGoodsSortedByPrice() {
        val screen = openBy(openBy(Jobs.launch(), "主题", GoodsThemeActivity::class.java), "Toy week", GoodsListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv)
        val names = { texts: List<String> -> texts.filter { it == "Bricko Starter Blocks" || it == "Aqua Duck Bath Set (import)" } }
        awaitShown(list, "the category's goods") { names(it) == listOf("Bricko Starter Blocks", "Aqua Duck Bath Set (import)") }
        // scrolled to its end, the list asks for page 2; its (empty) answer must be in before the tap, or it may land
        // after the price-sorted page and, taken as a refresh, empty the list
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        awaitShown(list, "the end of the list") { "没有更多了" in it }
        list.scrollToPosition(0)
        tap(screen.findViewById<View>(R.id.tv_price))
        awaitShown(list, "the goods by price, lowest first") { names(it) == listOf("Aqua Duck Bath Set (import)", "Bricko Starter Blocks") }
        tapText(list, "Bricko Starter Blocks")
        val detail = Account.started(screen, GoodsDetailActivity::class.java)
        assertEquals("1003" to "classify_list", detail.getStringExtra("goodsId") to detail.getStringExtra("pageFrom"))
    }
}
