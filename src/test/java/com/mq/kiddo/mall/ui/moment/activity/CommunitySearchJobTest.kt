/*
 * Covers the community search. Tapping the feed's search box starts the first search page, and
 * that page's editor action starts the results page. The results must hold the post with the word,
 * leave out other posts, and list matching goods on the goods tab. The last two tests first store
 * a search history under the key "search_keywords_moment" through MMKVUtil, act on the page, and
 * read the key back. That way they check what is stored, not what is drawn.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.press
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.moment.community
import com.mq.kiddo.mall.ui.moment.rowWith
import com.mq.kiddo.mall.ui.moment.shows
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.widget.tag.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The community's search box opens the search page, which offers hot topics; a search for a word shows the posts holding it, and the goods. */
@RunWith(RobolectricTestRunner::class)
class CommunitySearchJobTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { Jobs.start() }
    }

    @Test
    fun searchThePosts() {
        val main = Jobs.launch(3)
        tap(community(main).requireView().findViewById(R.id.edt_search))
        // The first search page is built from the intent the tap left behind, since Robolectric
        // starts no activity by itself.
        val first = Robolectric.buildActivity(SearchFirstActivity::class.java, Account.started(main, SearchFirstActivity::class.java)).setup().get()
        Jobs.await("the hot topics") { first.shows("First foods") }
        val box = first.findViewById<EditText>(R.id.edt_search)
        box.setText("apple")
        // Sending IME_ACTION_SEARCH to the box acts as the keyboard's search key. That action is
        // what starts the results page built next.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        val results = Robolectric.buildActivity(SearchActivity::class.java, Account.started(first, SearchActivity::class.java)).setup().get()
        Jobs.await("the post about apple puffs") { rowWith(results.window.decorView, "Apple puffs are a hit") != null }
        // This is checked only after the apple post's row showed, so the list has loaded, and a
        // post without "apple" must be absent.
        assertNull(rowWith(results.window.decorView, "Our weekend build"))
        tap(results.findViewById<TabLayout>(R.id.tablayout).getTabAt(0)!!.view) // the goods tab
        Jobs.await("the goods about apples") { rowWith(results.window.decorView, "Sunny Farm Apple Puffs") != null }
    }

    /** With 20 earlier searches kept, searching one of them again keeps all 20, that one first. */
    @Test
    fun searchAgainKeepsAFullHistory() {
        // Exactly 20 words are seeded, word1 first. Searching word5 must then move it to the front
        // without dropping or duplicating an entry, which gives a size of 20 with word5 at index
        // 0.
        MMKVUtil.encodeStringList("search_keywords_moment", (1..20).map { "word$it" })
        val main = Jobs.launch(3)
        tap(community(main).requireView().findViewById(R.id.edt_search))
        val first = Robolectric.buildActivity(SearchFirstActivity::class.java, Account.started(main, SearchFirstActivity::class.java)).setup().get()
        val box = first.findViewById<EditText>(R.id.edt_search)
        box.setText("word5")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The history is read straight after the action with no wait, so the test relies on it
        // being written by the time the action returns.
        val history = MMKVUtil.decodeStringList("search_keywords_moment")
        assertEquals(20, history.size)
        assertEquals("word5", history[0])
    }

    /** A long press on an earlier search shows its cross; tapping the cross deletes that search alone. */
    @Test
    fun deleteOneEarlierSearch() {
        MMKVUtil.encodeStringList("search_keywords_moment", listOf("word1", "word2"))
        val main = Jobs.launch(3)
        tap(community(main).requireView().findViewById(R.id.edt_search))
        val first = Robolectric.buildActivity(SearchFirstActivity::class.java, Account.started(main, SearchFirstActivity::class.java)).setup().get()
        val tags = first.findViewById<TagFlowLayout>(R.id.tagView_search_history)
        // Child 1 holds word2, as the list expected afterwards shows. The long press has to come
        // first, because the cross is tapped only after it.
        press(tags.getChildAt(1).findViewById(R.id.tv_search_keyword))
        tap(tags.getChildAt(1).findViewById(R.id.iv_x))
        assertEquals(listOf("word1"), MMKVUtil.decodeStringList("search_keywords_moment"))
    }
}
