/*
 * Drives the community tab against the data Jobs starts. Each test signs in, launches the main
 * screen with 3, opens the community through community(), and then polls with Jobs.await, since
 * content arrives after the screens are built. Module fragments are found by their TYPE argument,
 * and the lookups are lambdas so that each poll finds its views afresh. Screens that a tap starts
 * are built from the recorded intent with Account.started.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.moment.activity.ArticleDetailActivity
import com.mq.kiddo.mall.ui.moment.activity.GroupActivity
import com.mq.kiddo.mall.ui.moment.activity.MomentArticleActivity
import com.mq.kiddo.mall.ui.moment.activity.MomentDynamicDetailActivity
import com.mq.kiddo.mall.ui.moment.agreeRules
import com.mq.kiddo.mall.ui.moment.community
import com.mq.kiddo.mall.ui.moment.rowWith
import com.mq.kiddo.mall.ui.moment.shows
import com.mq.kiddo.mall.ui.moment.tapTab
import com.ogaclejapan.smarttablayout.SmartTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The community tab shows its module tabs and the feed, newest post first (mine, which only I see while review has it;
 * another's post in review is his alone), and a long post opens with its blocks; a group's tab lists the posts of its circles; the second module shows the hot circles
 * (their icons open the circle) and the activities, one of which opens the articles.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MomentFeedJobTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { Jobs.start() }
    }

    /**
     * Returns the community's child fragment whose TYPE argument equals type, or null while it is
     * not yet added; the safe calls in the lambdas below turn that null into another poll.
     */
    private fun module(moment: Fragment, type: Int) = moment.childFragmentManager.fragments.firstOrNull { it.arguments?.getInt("TYPE") == type }

    @Test
    fun browseTheFeed() {
        Jobs.signIn()
        val main = Jobs.launch(3)
        community(main)
        Jobs.await("the module tabs and the feed") { main.shows("Recommended") && rowWith(main.window.decorView, "Bath toys") != null }
        assertNull(rowWith(main.window.decorView, "waiting for review"))

        var long: android.view.View? = null
        // The row that satisfied the wait is kept through also, so the tap below hits that same
        // view instead of searching again.
        Jobs.await("Tom's long post in the feed") { rowWith(main.window.decorView, "We cleared a corner")?.also { long = it } != null }
        tap(long!!)
        val post = Robolectric.buildActivity(MomentDynamicDetailActivity::class.java, Account.started(main, MomentDynamicDetailActivity::class.java)).setup().get()
        agreeRules(post.supportFragmentManager)
        Jobs.await("its title, text and goods") { post.shows("Our play corner") && rowWith(post.window.decorView, "play and bath time") != null && rowWith(post.window.decorView, "Aqua Duck Bath Set") != null }
    }

    @Test
    fun aGroupsTabListsThePostsOfItsCircles() {
        Jobs.signIn()
        val main = Jobs.launch(3)
        val moment = community(main)
        val tabs = { module(moment, 1)?.view?.findViewById<SmartTabLayout>(R.id.tab_moment) }
        // Index 3 is the fourth tab; waiting for it also waits for module 1 and its tab bar to
        // exist.
        Jobs.await("the group tabs") { tabs()?.getTabAt(3) != null }
        tapTab(tabs()!!.getTabAt(3))
        // The group's page is the child fragment whose GROUP_ID argument is 4301; its view stays
        // null until it is created, which keeps the wait polling.
        val page = { module(moment, 1)!!.childFragmentManager.fragments.firstOrNull { it.arguments?.getString("GROUP_ID") == "4301" }?.view }
        Jobs.await("the posts of Play and learn") { page()?.let { rowWith(it, "Tub races") } != null }
        // A post from outside this group's circles must not appear on its page.
        assertNull(rowWith(page()!!, "Apple puffs"))
    }

    @Test
    fun theHotCirclesAndTheArticles() {
        Jobs.signIn()
        val main = Jobs.launch(3)
        val moment = community(main)
        val modules = moment.requireView().findViewById<SmartTabLayout>(R.id.tab_home_father)
        // Index 2 is the third module tab, the one tapped next.
        Jobs.await("the module tabs") { modules.getTabAt(2) != null }
        tapTab(modules.getTabAt(2))
        val icons = { module(moment, 2)?.view?.findViewById<ViewPager2>(R.id.vp_faquan)?.findViewById<RecyclerView>(R.id.recycler_view) }
        val activities = { module(moment, 2)?.view?.findViewById<LinearLayout>(R.id.container_activity) }
        Jobs.await("the hot circles' icons and the activities") {
            // Both must hold: the first icon's image has loaded and the activity container has a
            // child; ?: 0 counts a missing container as empty.
            icons()?.getChildAt(0)?.findViewById<ImageView>(R.id.iv_icon)?.drawable != null && (activities()?.childCount ?: 0) > 0
        }
        tap(icons()!!.getChildAt(0))
        val circle = Robolectric.buildActivity(GroupActivity::class.java, Account.started(main, GroupActivity::class.java)).setup().get()
        Jobs.await("the circle's page") { circle.shows("New parents") && circle.shows("2名kiddol已加入") }

        tap(activities()!!.getChildAt(0))
        val articles = Robolectric.buildActivity(MomentArticleActivity::class.java, Account.started(main, MomentArticleActivity::class.java)).setup().get()
        Jobs.await("the articles") { rowWith(articles.window.decorView, "Bath time without tears") != null }
        assertTrue(articles.shows("Latest"))
        assertFalse(articles.shows("Apple puffs"))
        tap(rowWith(articles.window.decorView, "Choosing a first formula")!!)
        // The article row passes its url as the url extra of the detail screen it starts.
        assertEquals("https://activity.mall.example/article/4003", Account.started(articles, ArticleDetailActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun theCommunityTabShowsSelected() {
        Jobs.signIn()
        val main = Jobs.launch(3)
        community(main)
        // the tab's icon turns to the selected one (orange, like the home tab's), no longer the grey of the others
        val icon = { id: Int -> (main.findViewById<ImageView>(id).drawable as android.graphics.drawable.GradientDrawable).color!!.defaultColor }
        // 0xFFE85514 is a Long literal beyond Int's range; toInt keeps its low 32 bits, giving the
        // negative Int that Android uses for this opaque ARGB colour.
        assertEquals(0xFFE85514.toInt(), icon(R.id.img_content))
        assertEquals(0xFF9E9E9E.toInt(), icon(R.id.img_home))
    }
}
