/*
 * Tests the coupon flow end to end through the running app, and also with adapters built directly.
 * The long test claims two coupons from a product's offers sheet and reads them in my coupons. It
 * follows one coupon's use button to its goods list, pays an order with the other through
 * ServerCalls, then reloads by pause and resume and checks the used tab. The empty-note test does
 * the same reload after a claim posted to the server. The last two tests bind MyCouponListAdapter
 * rows outside any screen to check how a remark is shown and hidden. Native graphics mode makes
 * views draw with real graphics code.
 */
package com.mq.kiddo.mall.ui.coupon.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.ui.coupon.adapter.MyCouponListAdapter
import com.mq.kiddo.mall.ui.coupon.bean.MyCouponListBean
import com.mq.kiddo.mall.ui.goods.activity.GoodsListActivity
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.ui.main.fragment.swipeTo
import com.mq.kiddo.mall.ui.goods.favor.GoodsFavorDialog
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsSearchActivity
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.openBy
import com.mq.kiddo.mall.ui.main.tapText
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Coupons claimed from a product's offers sheet show in my coupons (the home's 优惠券 shortcut) with their threshold and
 * where they apply; "use" lists the goods a coupon applies to; one used on an order moves from my coupons to the used tab.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class CouponJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Runs once, before any test in the class.
            Jobs.start()
        }
    }

    @Test
    fun claimSeeWhereItAppliesAndUseIt() {
        Jobs.signIn()
        val main = Jobs.launch()
        val search = openBy(main, "搜索商品", GoodsSearchActivity::class.java)
        search.findViewById<EditText>(R.id.edt_search).setText("Bricko Bath Boat")
        val found = search.findViewById<View>(R.id.recyclerview_good)
        awaitShown(found, "the goods found") { "Bricko Bath Boat" in it }
        val detail = openBy(search, "Bricko Bath Boat", GoodsDetailActivity::class.java, found)
        // The offers sheet lists only what the detail screen has loaded, so the tap waits until
        // its overview holds coupons.
        Jobs.await("the product's offers") { detail.mGoodsFavorOverview?.coupon?.isNotEmpty() == true }
        tap(detail.findViewById(R.id.layout_favor_overview))
        // The sheet is a dialog fragment whose view exists only after it has been created, so the
        // lookup inside waits for that.
        Jobs.await("the offers sheet") { detail.supportFragmentManager.fragments.any { it is GoodsFavorDialog && it.view != null } }
        val offers = detail.supportFragmentManager.fragments.first { it is GoodsFavorDialog }.requireView().findViewById<RecyclerView>(R.id.rv_coupon)
        for (name in listOf("10 off 99", "5 off bath toys")) {
            swipeTo(offers, name) // below the offers and the giveaway
            tap(rowShowing(offers, name).findViewById(R.id.tv_coupon_receive))
            // Lets each claim finish before the next row is tapped or the list is read.
            Jobs.settle()
        }

        // Built from the intent the home's shortcut started, so the screen gets what a real tap
        // passes it.
        val mine = Robolectric.buildActivity(MyCouponListActivity::class.java, tapped(main, "优惠券")).setup()
        val list = mine.get().findViewById<RecyclerView>(R.id.rv_coupon_list)
        awaitShown(list, "my two coupons") { it.containsAll(listOf("5 off bath toys", "10 off 99")) }
        val tenOff = rowShowing(list, "10 off 99")
        // The threshold coupon shows its minimum amount and that it applies anywhere; the next
        // coupon shows no threshold and applies only to named goods.
        assertEquals(listOf("满99可用", "全平台可用"), listOf(R.id.tv_coupon_condition, R.id.tv_coupon_use_situation).map { tenOff.findViewById<TextView>(it).text.toString() })
        val fiveOff = rowShowing(list, "5 off bath toys")
        assertEquals(listOf("无门槛", "指定商品可用"), listOf(R.id.tv_coupon_condition, R.id.tv_coupon_use_situation).map { fiveOff.findViewById<TextView>(it).text.toString() })
        tap(fiveOff.findViewById(R.id.tv_coupon_to_use))
        val goods = Robolectric.buildActivity(GoodsListActivity::class.java, Account.started(mine.get(), GoodsListActivity::class.java)).setup().get()
        awaitShown(goods.findViewById(R.id.rv), "the goods the coupon applies to") {
            // Only names with the seeded prefixes are compared, so other goods in the list do not
            // matter; the two applying goods must appear exactly, and in this order.
            it.filter { n -> n.startsWith("Sunny") || n.startsWith("Bricko") || n.startsWith("Aqua") } == listOf("Aqua Duck Bath Set (import)", "Bricko Bath Boat")
        }

        // The coupon id is read from the adapter's data, since the row shows only the coupon's
        // name.
        val tenOffId = (list.adapter as BaseQuickAdapter<*, *>).data.map { it as MyCouponListBean }.first { it.couponName == "10 off 99" }.couponId
        // Paying outside the app marks the coupon used on the server without touching the screens.
        ServerCalls.paid("""{"itemList":[{"itemId":"1001","skuId":"10011","amount":1}],"couponId":"$tenOffId",
            "deliveryInfo":{"receiverName":"Lily","receiverPhone":"${Jobs.PHONE}","cityName":"Hangzhou","detail":"1 Lake Road"}}""")
        // Pausing and resuming makes the list load again, which should now leave out the paid
        // coupon and keep the other.
        mine.pause().resume()
        awaitShown(list, "the used coupon gone from my coupons") { "10 off 99" !in it && "5 off bath toys" in it }
        tap(mine.get().findViewById(R.id.ll_coupon_history))
        val history = Robolectric.buildActivity(CouponHistoryActivity::class.java, Account.started(mine.get(), CouponHistoryActivity::class.java)).setup().get()
        val tabs = history.findViewById<TabLayout>(R.id.tab_coupon)
        // The history screen has exactly two tabs: used, then expired.
        assertEquals(listOf("已使用", "已过期"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        awaitShown(history.window.decorView, "the used coupon") { it.contains("10 off 99") && !it.contains("5 off bath toys") }
    }

    /** The intent of the screen that the home's shortcut [text] opened. */
    private fun tapped(main: MainActivity, text: String): android.content.Intent {
        tapText(main.window.decorView, text)
        // Whatever text is tapped, the returned intent is the one started for
        // MyCouponListActivity.
        return Account.started(main, MyCouponListActivity::class.java)
    }

    @Test
    fun aCouponClaimedLaterReplacesTheEmptyNote() {
        Jobs.signIn("13800000021") // a new user: no coupons yet
        val mine = Robolectric.buildActivity(MyCouponListActivity::class.java, tapped(Jobs.launch(), "优惠券")).setup()
        awaitShown(mine.get().window.decorView, "the empty note") { "暂无可用优惠券" in it }
        ServerCalls.post("coupon/receive", """{"templateId":"c2"}""") // claimed on a product's page
        // Same reload by pause and resume; the claimed coupon must replace the empty note, not sit
        // beside it.
        mine.pause().resume()
        awaitShown(mine.get().window.decorView, "the coupon, the note gone") { "30 off 299" in it && "暂无可用优惠券" !in it }
    }

    /** The rows that the coupon list's adapter binds for [coupons]. */
    private fun boundRows(coupons: List<MyCouponListBean>): List<BaseViewHolder> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = MyCouponListAdapter(coupons)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        // Each position gets a holder made for its own view type and is bound once, with no layout
        // pass, so rows are never recycled between positions.
        return coupons.indices.map { i -> adapter.onCreateViewHolder(list, adapter.getItemViewType(i)).also { adapter.onBindViewHolder(it, i) } }
    }

    @Test
    fun aCouponWithoutARemarkIsListed() {
        // Gson parses leniently here, so unquoted names and single-quoted strings are accepted;
        // the remark key is present but null.
        val coupon = Gson().fromJson("{couponId:'CP9',couponName:'15 off 150',type:2,couponValue:1500,thresholdAmount:15000,useRules:[1],extension:{COUPON_TEMPLATE_REMARK:null}}", MyCouponListBean::class.java)
        val row = boundRows(listOf(coupon)).single()
        assertEquals("15 off 150", row.getView<TextView>(R.id.tv_coupon_title).text.toString())
        // A null remark leaves the extension area hidden, while the title still binds.
        assertEquals(View.GONE, row.getView<View>(R.id.ll_coupon_extension).visibility)
    }

    @Test
    fun eachCouponsRemarkClosesWithOneTap() {
        val coupons = listOf("10 off 99", "30 off 299").map { Gson().fromJson("{couponName:'$it',type:2,useRules:[1],extension:{COUPON_TEMPLATE_REMARK:'Not with other offers'}}", MyCouponListBean::class.java) }
        for (row in boundRows(coupons)) {
            assertEquals(View.VISIBLE, row.getView<View>(R.id.ll_coupon_extension).visibility)
            // One click on the use-situation row hides that row's remark; checking both rows shows
            // that each one toggles on its own.
            row.getView<View>(R.id.rl_coupon_use_situation).performClick()
            assertEquals(View.GONE, row.getView<View>(R.id.ll_coupon_extension).visibility)
        }
    }
}
