/*
 * Exercises the goods search reached from the home bar: typed text filters goods live on
 * GoodsSearchActivity, and the search key hands the word to SearchActivity, whose
 * SearchGoodFragment lists the results. The word then lands in the history that MMKVUtil stores
 * under search_keywords. Every visit to the search screen goes through search(), which waits out
 * the bar's tap throttle before tapping and builds the activity from the intent it started. The
 * second test seeds a 20-word history before launch and checks that picking one word moves it to
 * the front without dropping the rest.
 */
package com.mq.kiddo.mall.ui.goods

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsSearchActivity
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.tapText
import com.mq.kiddo.mall.ui.moment.activity.SearchActivity
import com.mq.kiddo.mall.ui.moment.fragment.SearchGoodFragment
import com.mq.kiddo.mall.utils.MMKVUtil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The home's search bar; typing shows matching goods; searching opens the results (a tapped one opens its detail) and keeps the word in the local history. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GoodsSearchJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun searchShowsGoodsAndKeepsHistory() {
        val main = Jobs.launch()
        val screen = search(main)
        val box = screen.findViewById<EditText>(R.id.edt_search)
        box.setText("duck")
        // Advancing the paused main looper's clock, not sleeping, is what lets the screen's
        // delayed query run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the screen waits 200 ms for the typing to stop
        awaitShown(screen.findViewById<View>(R.id.recyclerview_good), "goods matching the word") { it == listOf("Aqua Duck Bath Set (import)") }
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = Account.started(screen, SearchActivity::class.java)
        assertEquals("duck", results.getStringExtra("key"))
        // Robolectric only records the started intent; building the activity from it is what runs
        // the results screen.
        val found = Robolectric.buildActivity(SearchActivity::class.java, results).setup().get()
        // The goods fragment is attached after setup, so its view is awaited before requireView
        // reads the list.
        Jobs.await("the goods tab") { found.supportFragmentManager.fragments.any { it is SearchGoodFragment && it.view != null } }
        val goods = found.supportFragmentManager.fragments.first { it is SearchGoodFragment }.requireView().findViewById<ViewGroup>(R.id.rv)
        awaitShown(goods, "the goods found, at their price") { it.containsAll(listOf("Aqua Duck Bath Set (import)", "￥59.00")) && "Sunny Farm Apple Puffs" !in it }
        tapText(goods, "Aqua Duck Bath Set (import)")
        val detail = Account.started(found, GoodsDetailActivity::class.java)
        assertEquals("1004" to "serch_list", detail.getStringExtra("goodsId") to detail.getStringExtra("pageFrom"))

        // A fresh search screen showing only duck shows that the search above saved the word.
        awaitShown(search(main).findViewById<View>(R.id.tagView_search_history), "the search history") { it == listOf("duck") }
    }

    private fun search(main: MainActivity): GoodsSearchActivity {
        Thread.sleep(600) // the bar takes one tap in 600 ms of the device's own clock (System.currentTimeMillis); a user comes back later
        tap(main.findViewById(R.id.ll_search))
        return Robolectric.buildActivity(GoodsSearchActivity::class.java, Account.started(main, GoodsSearchActivity::class.java)).setup().get()
    }

    @Test
    fun searchingAWordOfAFullHistoryAgainKeepsTheOthers() {
        val words = (1..20).map { "toy $it" } // 20 earlier searches, the newest first
        MMKVUtil.encodeStringList("search_keywords", words)
        val main = Jobs.launch()
        tapText(search(main).findViewById(R.id.tagView_search_history), "toy 5")
        // The expected order is toy 5, then toy 1 to toy 4 and toy 6 to toy 20: twenty words, so
        // moving one to the front of a full history loses none.
        awaitShown(search(main).findViewById<View>(R.id.tagView_search_history), "the word first, none lost") { it == listOf("toy 5") + (words - "toy 5") }
    }
}
