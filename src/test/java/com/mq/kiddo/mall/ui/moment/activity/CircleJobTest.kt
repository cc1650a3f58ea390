package com.mq.kiddo.mall.ui.moment.activity

import android.content.Intent
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.moment.shows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 46: I join a circle from its page; the circle then counts me, and its posts show below, and its goods tab lists the goods they show. */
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
}
