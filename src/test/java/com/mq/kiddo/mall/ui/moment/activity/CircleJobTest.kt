/*
 * Drives the community feed to a hot circle's page and checks three paths. Joining raises the
 * member count from 2 to 3, and the join button stays selected when the page is built again. The
 * circle's third tab lists goods. A topic label on a user's post opens the topic page, with its
 * name passed in the intent. firstHotCircle is the route both circle tests take. The tests rely on
 * the seed data held by the server that server() starts.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.moment.community
import com.mq.kiddo.mall.ui.moment.rowWith
import com.mq.kiddo.mall.ui.moment.shows
import com.mq.kiddo.mall.ui.moment.tapTab
import com.ogaclejapan.smarttablayout.SmartTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** I join a circle from its page; the circle then counts me, and its posts show below, and its goods tab lists the goods they show; a post's topic opens the topic's page. */
@RunWith(RobolectricTestRunner::class)
class CircleJobTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { Jobs.start() }
    }

    /** The page of the first hot circle, its icon tapped in the community's second module. */
    private fun firstHotCircle(main: MainActivity): GroupActivity {
        val moment = community(main)
        val tabs = moment.requireView().findViewById<SmartTabLayout>(R.id.tab_home_father)
        // The module tabs arrive with a server answer, so index 2 may not exist at first. tapTab
        // then draws frames so the pager really moves to that page.
        Jobs.await("the community's module tabs") { tabs.getTabAt(2) != null }
        tapTab(tabs.getTabAt(2))
        // This is a lambda rather than a value, because the fragment and its list may not exist
        // yet, so each call looks them up again. It picks the child fragment whose TYPE argument
        // is 2, then the list inside that fragment's vp_faquan pager.
        val icons = { moment.childFragmentManager.fragments.firstOrNull { it.arguments?.getInt("TYPE") == 2 }?.view?.findViewById<ViewPager2>(R.id.vp_faquan)?.findViewById<RecyclerView>(R.id.recycler_view) }
        Jobs.await("the hot circles") { (icons()?.childCount ?: 0) > 0 }
        // Child 0 is the first hot circle's icon. Tapping it starts GroupActivity, which the next
        // line builds from the started intent.
        tap(icons()!!.getChildAt(0))
        return Robolectric.buildActivity(GroupActivity::class.java, Account.started(main, GroupActivity::class.java)).setup().get()
    }

    @Test
    fun joinACircle() {
        Jobs.signIn()
        val main = Jobs.launch(3)
        val circle = firstHotCircle(main)
        // Before joining, the page counts 2 members. rowWith scrolls the circle's lists until the
        // post's row is on screen.
        Jobs.await("the circle and its posts") { circle.shows("2名kiddol已加入") && rowWith(circle.window.decorView, "Apple puffs are a hit") != null }
        val join = circle.findViewById<TextView>(R.id.btn_join)
        tap(join)
        // The join button turns selected only after the server answers, so the test waits instead
        // of asserting at once.
        Jobs.await("the join to land") { join.isSelected }
        circle.finish()

        // A fresh page loads again from the server, so 3 members and a selected button show that
        // the join was stored, not only drawn.
        val again = firstHotCircle(main)
        Jobs.await("the circle counting me") { again.shows("3名kiddol已加入") }
        assertTrue(again.findViewById<TextView>(R.id.btn_join).isSelected)
    }

    @Test
    fun aCirclesGoodsTabListsTheGoodsItsPostsShow() {
        val circle = firstHotCircle(Jobs.launch(3))
        // The tab count reaches 3 only once the circle's tabs are set up. Index 2 is then tapped
        // for the goods.
        Jobs.await("the circle's tabs") { circle.findViewById<TabLayout>(R.id.tab_layout).tabCount == 3 }
        tapTab(circle.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.view)
        Jobs.await("the circle's goods") { rowWith(circle.window.decorView, "Bricko Starter Blocks") != null && rowWith(circle.window.decorView, "Sunny Farm Apple Puffs") != null }
    }

    @Test
    fun aPostsTopicOpensItsPage() {
        val main = Jobs.launch(3)
        community(main)
        var post: View? = null
        Jobs.await("Tom's post in the feed") { rowWith(main.window.decorView, "Tub races")?.also { post = it } != null }
        tap(post!!.findViewById(R.id.iv_header_moment))
        val posts = Robolectric.buildActivity(UserActivity::class.java, Account.started(main, UserActivity::class.java)).setup().get()
        // "Play time" must show inside the same row as "Tub races", so the label found belongs to
        // that post.
        Jobs.await("a post with its topic") { rowWith(posts.window.decorView, "Tub races")?.let { shownText(it, "Play time") } != null }
        tap(shownText(rowWith(posts.window.decorView, "Tub races")!!, "Play time")!!.parent as View)
        val next = Account.started(posts, TopicActivity::class.java)
        // The topic's name travels in the "name" extra. It is checked before the topic page is
        // built from the same intent.
        assertEquals("Play time", next.getStringExtra("name"))
        val topic = Robolectric.buildActivity(TopicActivity::class.java, next).setup().get()
        // Either of the topic's two posts may come first under 热门, so the check accepts either
        // one.
        Jobs.await("the topic's tabs and post") { topic.shows("2条推文") && topic.shows("热门") && (topic.shows("Tub races") || topic.shows("Our weekend build")) }
    }
}
