package com.mq.kiddo.mall.ui.mine.activity

import com.mq.kiddo.mall.ui.goods.openDetail
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 20: the heart on a product's detail favours it; my favourites list shows it, and un-favours it. */
@RunWith(RobolectricTestRunner::class)
class FavoriteJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun favouriteFromTheDetailThenCancelFromTheList() {
        Jobs.signIn()
        val detail = openDetail("1005", "Bricko Bath Boat")
        val label = detail.findViewById<TextView>(R.id.tv_favorite)
        Jobs.await("the detail") { label.text.toString() == "收藏" }
        Jobs.signIn() // again: a late answer to an earlier test class's request (its server is gone) can clear the session
        detail.findViewById<View>(R.id.layout_favorite).performClick()
        Jobs.await("the heart to say favoured") { label.text.toString() == "已收藏" }
        Jobs.await("the server to hold the favourite") { ServerCalls.post("itemFavor/queryFavorItemPage", "{}").toString().contains("\"1005\"") }

        val favourites = Robolectric.buildActivity(FavoriteListActivity::class.java).setup().get()
        val list = favourites.findViewById<RecyclerView>(R.id.rv_favorite)
        Jobs.await("the boat in my favourites") { row(list) != null }
        row(list)!!.findViewById<View>(R.id.tv_cancel_favor).performClick()
        Jobs.await("the boat gone from my favourites") { row(list) == null }
        Jobs.await("the server to drop the favourite") { !ServerCalls.post("itemFavor/queryFavorItemPage", "{}").toString().contains("\"1005\"") }
    }

    private fun row(list: RecyclerView): View? = (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.tv_good_name)?.text.toString() == "Bricko Bath Boat" }
}
