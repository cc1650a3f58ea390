package com.mq.kiddo.mall.ui.moment.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.ui.moment.shows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 46: I join a circle from its page; the circle then counts me, and its posts show below, and its goods tab lists the goods they show; a post's topic opens the topic's page. */
@RunWith(RobolectricTestRunner::class)
class CircleJobTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { Jobs.start() }
    }

    @Test
    fun joinACircle() {
        Jobs.signIn()
        val open = Intent(RuntimeEnvironment.getApplication(), GroupActivity::class.java).putExtra("ID", "ci1")
        val circle = Robolectric.buildActivity(GroupActivity::class.java, open).setup().get()
        Jobs.await("the circle and its posts") { circle.shows("2名kiddol已加入") && circle.shows("Apple puffs are a hit") }
        val join = circle.findViewById<TextView>(R.id.btn_join)
        join.performClick()
        Jobs.await("the join to land") { join.isSelected }

        val again = Robolectric.buildActivity(GroupActivity::class.java, open).setup().get()
        Jobs.await("the circle counting me") { again.shows("3名kiddol已加入") }
        assertTrue(again.findViewById<TextView>(R.id.btn_join).isSelected)
    }

    @Test
    fun aCirclesGoodsTabListsTheGoodsItsPostsShow() {
        val open = Intent(RuntimeEnvironment.getApplication(), GroupActivity::class.java).putExtra("ID", "ci1")
        val circle = Robolectric.buildActivity(GroupActivity::class.java, open).setup().get()
        circle.findViewById<ViewPager2>(R.id.viewpager).currentItem = 2
        Jobs.await("the circle's goods") { circle.shows("Bricko Starter Blocks") && circle.shows("Sunny Farm Apple Puffs") }
    }

    @Test
    fun aPostsTopicOpensItsPage() {
        val open = Intent(RuntimeEnvironment.getApplication(), UserActivity::class.java).putExtra("userId", "10002")
        val posts = Robolectric.buildActivity(UserActivity::class.java, open).setup().get()
        Jobs.await("a post with its topic") { posts.shows("Tub races") && shownText(posts.window.decorView, "Play time") != null }
        (shownText(posts.window.decorView, "Play time")!!.parent as View).performClick()
        val next = shadowOf(posts).nextStartedActivity
        assertEquals("Play time", next.getStringExtra("name"))
        val topic = Robolectric.buildActivity(TopicActivity::class.java, next).setup().get()
        Jobs.await("the topic's tabs and post") { topic.shows("2条推文") && topic.shows("热门") && (topic.shows("Tub races") || topic.shows("Our weekend build")) }
    }
}
