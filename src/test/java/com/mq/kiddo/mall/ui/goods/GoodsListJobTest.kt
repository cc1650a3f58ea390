package com.mq.kiddo.mall.ui.goods

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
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

/** Job 14: a category's goods list (its sub-categories' goods), re-sorted by price when the price tab is tapped; a tapped goods opens its detail. */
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
}
