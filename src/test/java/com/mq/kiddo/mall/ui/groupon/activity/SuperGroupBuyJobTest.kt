package com.mq.kiddo.mall.ui.groupon.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 38: the super group-buy zone lists its goods at the group price (a tap opens the goods), and the super group-buys the user opened;
 * "my group-buys" lists them on its 超享团 tab, and a group's page counts the places still open.
 */
@RunWith(RobolectricTestRunner::class)
class SuperGroupBuyJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun zoneListsSuperGroupGoods() {
        Jobs.signIn()
        val zone = Robolectric.buildActivity(EnjoyActivity::class.java).setup().get()
        assertEquals("超享团", zone.findViewById<TextView>(R.id.tv_title).text.toString())
        val row = { zone.findViewById<RecyclerView>(R.id.recyclerView)?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }
            .firstOrNull { it.findViewById<View>(R.id.tv_goods_name) != null } } }
        Jobs.await("the zone's goods") { row() != null }
        assertEquals("Aqua Duck Bath Set (import)", row()!!.findViewById<TextView>(R.id.tv_goods_name).text.toString())
        assertEquals("￥39.00", row()!!.findViewById<TextView>(R.id.tv_red_price).text.toString())
        row()!!.performClick()
        val next = shadowOf(zone).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun theSuperGroupBuysIOpened() {
        Jobs.signIn()
        ServerCalls.post("groupon/freeGroupon", """{"itemId":"1004","templateId":"7002","grouponType":"2"}""")
        val zone = Robolectric.buildActivity(EnjoyActivity::class.java).setup().get()
        zone.findViewById<View>(R.id.ll_mine).performClick()
        assertEquals("我开的团", zone.findViewById<TextView>(R.id.tv_title).text.toString())
        val waiting = { zone.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .firstOrNull { it.arguments?.getInt("type") == 0 }?.view?.findViewById<RecyclerView>(R.id.recyclerView_fragment)?.getChildAt(0) }
        Jobs.await("my waiting super group-buys") { waiting()?.findViewById<TextView>(R.id.tv_good_name)?.text?.isNotEmpty() == true }
        assertEquals("Aqua Duck Bath Set (import)", waiting()!!.findViewById<TextView>(R.id.tv_good_name).text.toString())
        assertEquals("分享", waiting()!!.findViewById<TextView>(R.id.btn_status).text.toString())
    }

    @Test
    fun mySuperGroupBuyOnMyGroupBuysAndItsPage() {
        Jobs.signIn()
        ServerCalls.post("groupon/freeGroupon", """{"itemId":"1004","templateId":"7002","grouponType":"2"}""")
        val mine = Robolectric.buildActivity(MyGrouponActivity::class.java).setup().get()
        mine.findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
        val all = { mine.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .firstOrNull { it.arguments?.getInt("type") == -1 }?.view?.findViewById<RecyclerView>(R.id.recyclerView_fragment)?.getChildAt(0) }
        Jobs.await("my super group-buys") { all()?.findViewById<TextView>(R.id.tv_good_name)?.text?.isNotEmpty() == true }
        assertEquals("Aqua Duck Bath Set (import)", all()!!.findViewById<TextView>(R.id.tv_good_name).text.toString())
        all()!!.performClick()

        val page = Robolectric.buildActivity(SuperGrouponDetailActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        val status = page.findViewById<TextView>(R.id.tv_status)
        Jobs.await("the group's page") { status.text.isNotEmpty() }
        assertEquals("还差2人满团", status.text.toString())
    }
}
