/*
 * A super group-buy journey across my group-buys, the group's page and the zone, plus a page link
 * that opens my group-buys on a given tab, all run under Robolectric against the server that Jobs
 * starts once. Groups are opened directly through ServerCalls, the second one after the first, so
 * the sort by open time has two ids to order. List rows are reached by walking nested fragments to
 * the page whose type argument matches and then taking a child of its RecyclerView. Lambdas
 * re-read those rows on each call.
 */
package com.mq.kiddo.mall.ui.groupon.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mq.kiddo.mall.ui.groupon.bean.EnjoyManageBean
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.dialogOf
import com.mq.kiddo.mall.utils.assertPosterWithQrCode
import com.mq.kiddo.mall.ui.groupon.fromMine
import com.mq.kiddo.mall.ui.groupon.tabNamed
import com.mq.kiddo.mall.ui.moment.tapTab
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.utils.toNextPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * "my group-buys" (Mine) lists the super group-buy the user opened on its 超享团 tab; its page counts the places still open and
 * invites with the poster; 查看更多拼团商品 opens the zone, which lists its goods at the group price (a tap opens the goods) and the
 * super group-buys the user opened, newest first or, tapped 开团时间, oldest first, each shared from its row (分享).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SuperGroupBuyJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // One server serves the whole class; each test signs in for itself.
            Jobs.start()
        }
    }

    @Test
    fun mySuperGroupBuyItsPageAndTheZone() {
        Jobs.signIn()
        // A type 2 group shows under the 超享团 tab, and its id is kept for the sort check later.
        val first = ServerCalls.post("groupon/freeGroupon", """{"itemId":"1004","templateId":"7002","grouponType":"2"}""")["data"].asString
        val mine = fromMine(R.id.tv_groupon, MyGrouponActivity::class.java)
        tapTab(tabNamed(mine, R.id.tab_coupon, "超享团"))
        // The tab's list is the nested page fragment whose type argument is -1; this yields its
        // first row, or null while nothing is bound yet.
        val all = { mine.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .firstOrNull { it.arguments?.getInt("type") == -1 }?.view?.findViewById<RecyclerView>(R.id.recyclerView_fragment)?.getChildAt(0) }
        Jobs.await("my super group-buys") { all()?.findViewById<TextView>(R.id.tv_good_name)?.text?.isNotEmpty() == true }
        assertEquals("Aqua Duck Bath Set (import)", all()!!.findViewById<TextView>(R.id.tv_good_name).text.toString())
        tap(all()!!)

        // Tapping the row starts the group's page.
        val page = Robolectric.buildActivity(SuperGrouponDetailActivity::class.java, Account.started(mine, SuperGrouponDetailActivity::class.java)).setup().get()
        val status = page.findViewById<TextView>(R.id.tv_status)
        Jobs.await("the group's page") { status.text.isNotEmpty() }
        assertEquals("还差2人满团", status.text.toString())
        tap(page.findViewById(R.id.btn_first)) // 邀请好友拼团
        val sheet = dialogOf(page, "SHARE_SUPER_GROUP")
        // The sheet must show a poster with a QR code and the inviter's line.
        assertPosterWithQrCode(sheet.window!!.decorView, "Lily邀请你参加超享团啦")
        tap(sheet.findViewById(R.id.tv_cancel))

        tap(page.findViewById(R.id.btn_second)) // 查看更多拼团商品: the zone
        val zone = Robolectric.buildActivity(EnjoyActivity::class.java, Account.started(page, EnjoyActivity::class.java)).setup().get()
        assertEquals("超享团", zone.findViewById<TextView>(R.id.tv_title).text.toString())
        // Takes the first row that carries a goods name, skipping rows without one.
        val row = { zone.findViewById<RecyclerView>(R.id.recyclerView)?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }
            .firstOrNull { it.findViewById<View>(R.id.tv_goods_name) != null } } }
        Jobs.await("the zone's goods") { row() != null }
        assertEquals("Aqua Duck Bath Set (import)", row()!!.findViewById<TextView>(R.id.tv_goods_name).text.toString())
        assertEquals("￥39.00", row()!!.findViewById<TextView>(R.id.tv_red_price).text.toString())
        tap(row()!!)
        // The tap must have started the goods detail; the returned intent is not needed here.
        Account.started(zone, GoodsDetailActivity::class.java)

        // Opened later than the first group, so it counts as the newest in the list loaded next.
        val second = ServerCalls.post("groupon/freeGroupon", """{"itemId":"1004","templateId":"7002","grouponType":"2"}""")["data"].asString
        // The zone's bottom tab switches its title and content to the groups the user opened.
        Jobs.tab(zone, R.id.ll_mine)
        assertEquals("我开的团", zone.findViewById<TextView>(R.id.tv_title).text.toString())
        val pages = { zone.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments } }
        // Status pages are nested in the zone's fragments; type 0 holds the waiting groups and
        // type 2 the cancelled ones.
        val tabPage = { type: Int -> pages().firstOrNull { it.arguments?.getInt("type") == type }?.view } // the list of status [type]
        val waitingPage = { tabPage(0) }
        val waiting = { waitingPage()?.findViewById<RecyclerView>(R.id.recyclerView_fragment)?.getChildAt(0) }
        Jobs.await("my waiting super group-buys") { waiting()?.findViewById<TextView>(R.id.tv_good_name)?.text?.isNotEmpty() == true }
        assertEquals("Aqua Duck Bath Set (import)", waiting()!!.findViewById<TextView>(R.id.tv_good_name).text.toString())
        assertEquals("分享", waiting()!!.findViewById<TextView>(R.id.btn_status).text.toString())
        // Reads the ids in the bound adapter's order, from its data rather than its views.
        val sorted = { ((waiting()!!.parent as RecyclerView).adapter as BaseQuickAdapter<*, *>).data.map { (it as EnjoyManageBean).grouponDTO.id } }
        // The default order is newest first: the second group, then the first.
        assertEquals(listOf(second, first), sorted()) // 开团时间 ↓: the newest first
        // Tapping the header flips the order, which the await below polls for.
        tap(shownText(waitingPage()!!, "开团时间")!!)
        Jobs.await("the oldest first") { sorted() == listOf(first, second) }
        tap(waiting()!!.findViewById(R.id.btn_status))
        // The share dialog fragment sits in a page fragment's child manager under its tag.
        val share = { pages().firstNotNullOfOrNull { (it.childFragmentManager.findFragmentByTag("SHARE_SUPER_GROUP") as DialogFragment?)?.dialog } }
        Jobs.await("the share sheet") { share() != null }
        tap(share()!!.findViewById(R.id.tv_cancel))
        tapTab(tabNamed(zone, R.id.tab_coupon, "已取消")) // none cancelled: 去超享团 leads back to the zone's goods
        val none = { tabPage(2) }
        // Waits until the empty-state button is laid out with a width, not merely present.
        Jobs.await("去超享团") { none()?.let { shownText(it, "去超享团") }?.width ?: 0 > 0 }
        // The empty-state button leads back to the zone's goods, whose title is checked next.
        tap(none()!!.findViewById(R.id.btn_empty))
        assertEquals("超享团", zone.findViewById<TextView>(R.id.tv_title).text.toString())
        // My group-buys is still alive underneath; its back arrow must have an image and must
        // finish that screen.
        val back = mine.findViewById<ImageView>(R.id.iv_back) // my group-buys' back arrow
        assertTrue(back.drawable != null)
        tap(back)
        assertTrue(mine.isFinishing)
    }

    @Test
    fun aLinkToMyGroupBuysOpensOnTheTabItNames() {
        Jobs.signIn()
        val main = Jobs.launch()
        main.toNextPage("14", "1") // a page link (type 14, 拼团成功列表) to my group-buys' second tab
        val mine = Robolectric.buildActivity(MyGrouponActivity::class.java, Account.started(main, MyGrouponActivity::class.java)).setup().get()
        val tabs = mine.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_coupon)
        // Both the tab bar and the ViewPager2 must be on index 1, the 超享团 tab.
        assertEquals("超享团", tabs.getTabAt(tabs.selectedTabPosition)!!.text.toString())
        assertEquals(1, mine.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewpager).currentItem)
    }
}
