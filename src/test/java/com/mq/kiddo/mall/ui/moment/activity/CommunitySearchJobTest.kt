package com.mq.kiddo.mall.ui.moment.activity

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.viewpager2.widget.ViewPager2
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.moment.shows
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 47: the search page offers hot topics; a search for a word shows the posts holding it, and the goods. */
@RunWith(RobolectricTestRunner::class)
class CommunitySearchJobTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { Jobs.start() }
    }

    @Test
    fun searchThePosts() {
        val first = Robolectric.buildActivity(SearchFirstActivity::class.java).setup().get()
        Jobs.await("the hot topics") { first.shows("First foods") }
        val box = first.findViewById<EditText>(R.id.edt_search)
        box.setText("apple")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val next = shadowOf(first).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, next.component!!.className)

        val results = Robolectric.buildActivity(SearchActivity::class.java, next).setup().get()
        Jobs.await("the post about apple puffs") { results.shows("Apple puffs are a hit") }
        assertEquals(false, results.shows("Our weekend build"))
        results.findViewById<ViewPager2>(R.id.viewpager).currentItem = 0 // the goods tab
        Jobs.await("the goods about apples") { results.shows("Sunny Farm Apple Puffs") }
    }
}
