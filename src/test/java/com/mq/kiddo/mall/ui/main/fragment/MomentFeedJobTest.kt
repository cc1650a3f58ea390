package com.mq.kiddo.mall.ui.main.fragment

import android.content.Intent
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.moment.activity.MomentArticleActivity
import com.mq.kiddo.mall.ui.moment.agreeRules
import com.mq.kiddo.mall.ui.moment.shows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 42: the community tab shows its module tabs and the feed, newest post first (mine, which only I see while review has it;
 * another's post in review is his alone), and a video post I add; a group's tab lists the posts of its circles; the second module shows the hot circles
 * and the activities, one of which opens the articles.
 */
@RunWith(RobolectricTestRunner::class)
class MomentFeedJobTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { Jobs.start() }
    }

    private fun community(): Pair<MainActivity, Fragment> {
        Jobs.signIn()
        val open = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("select", MainActivity.FRAGMENTMOMENT)
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        val moment = main.supportFragmentManager.findFragmentByTag("moment")!!
        agreeRules(moment.childFragmentManager)
        return main to moment
    }

    private fun module(moment: Fragment, type: Int) = moment.childFragmentManager.fragments.firstOrNull { it.arguments?.getInt("TYPE") == type }

    @Test
    fun browseTheFeed() {
        val (main, _) = community()
        Jobs.await("the module tabs and the feed") { main.shows("Recommended") && main.shows("Bath toys") }
        assertFalse(main.shows("waiting for review"))

        ServerCalls.post("shortMedium/add", """{"type":"2","mediumType":"1","content":"Bath time, filmed",
            "videoResourceDTOS":[{"status":"1","videoDTOS":[{"fileUrl":"http://video.invalid/bath.mp4","width":720,"height":1280}]}]}""")
        val (again, _) = community()
        Jobs.await("my video post on top") { again.shows("Bath time, filmed") }
    }

    @Test
    fun aGroupsTabListsThePostsOfItsCircles() {
        val (_, moment) = community()
        val groups = { module(moment, 1)?.view?.findViewById<ViewPager>(R.id.vp_moment) }
        Jobs.await("the group tabs") { groups()?.adapter?.count == 4 }
        groups()!!.currentItem = 3
        val page = { module(moment, 1)!!.childFragmentManager.fragments.firstOrNull { it.arguments?.getString("GROUP_ID") == "4301" }?.view }
        Jobs.await("the posts of Play and learn") { page()?.let { p -> texts(p).any { it.contains("Tub races") } } == true }
        assertFalse(texts(page()!!).any { it.contains("Apple puffs") })
    }

    @Test
    fun theHotCirclesAndTheArticles() {
        val (main, moment) = community()
        moment.requireView().findViewById<ViewPager>(R.id.vp_home_father).currentItem = 2
        val icons = { module(moment, 2)?.view?.findViewById<ViewPager2>(R.id.vp_faquan)?.findViewById<RecyclerView>(R.id.recycler_view) }
        val activities = { module(moment, 2)?.view?.findViewById<LinearLayout>(R.id.container_activity) }
        Jobs.await("the hot circles and the activities") { (icons()?.childCount ?: 0) > 0 && (activities()?.childCount ?: 0) > 0 }
        icons()!!.getChildAt(0).performClick()
        assertEquals("ci1", shadowOf(main).nextStartedActivity.getStringExtra("ID"))

        activities()!!.getChildAt(0).performClick()
        val articles = Robolectric.buildActivity(MomentArticleActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Jobs.await("the articles") { articles.shows("Bath time without tears") }
        assertTrue(articles.shows("Latest") && articles.shows("Choosing a first formula"))
        assertFalse(articles.shows("Apple puffs"))
    }
}
