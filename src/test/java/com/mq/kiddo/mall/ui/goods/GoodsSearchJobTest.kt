package com.mq.kiddo.mall.ui.goods

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import java.time.Duration
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsSearchActivity
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.moment.activity.SearchActivity
import com.mq.kiddo.mall.ui.moment.fragment.SearchGoodFragment
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 15: typing shows matching goods; searching opens the results (a tapped one opens its detail) and keeps the word in the local history. */
@RunWith(RobolectricTestRunner::class)
class GoodsSearchJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun searchShowsGoodsAndKeepsHistory() {
        val screen = Robolectric.buildActivity(GoodsSearchActivity::class.java).setup().get()
        val box = screen.findViewById<EditText>(R.id.edt_search)
        box.setText("duck")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the screen waits 200 ms for the typing to stop
        awaitShown(screen.findViewById<View>(R.id.recyclerview_good), "goods matching the word") { it == listOf("Aqua Duck Bath Set (import)") }
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = shadowOf(screen).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, results.component!!.className)
        assertEquals("duck", results.getStringExtra("key"))
        val found = Robolectric.buildActivity(SearchActivity::class.java, results).setup().get()
        Jobs.await("the goods tab") { found.supportFragmentManager.fragments.any { it is SearchGoodFragment && it.view != null } }
        val goods = found.supportFragmentManager.fragments.first { it is SearchGoodFragment }.requireView().findViewById<ViewGroup>(R.id.rv)
        awaitShown(goods, "the goods found, at their price") { it.containsAll(listOf("Aqua Duck Bath Set (import)", "￥59.00")) && "Sunny Farm Apple Puffs" !in it }
        rowShowing(goods, "Aqua Duck Bath Set (import)").performClick()
        val detail = Account.started(found, GoodsDetailActivity::class.java)
        assertEquals("1004" to "serch_list", detail.getStringExtra("goodsId") to detail.getStringExtra("pageFrom"))

        val again = Robolectric.buildActivity(GoodsSearchActivity::class.java).setup().get()
        awaitShown(again.findViewById<View>(R.id.tagView_search_history), "the search history") { it == listOf("duck") }
    }
}
