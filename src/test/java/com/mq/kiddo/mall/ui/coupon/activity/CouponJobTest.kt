package com.mq.kiddo.mall.ui.coupon.activity

import com.mq.kiddo.mall.ui.goods.openDetail
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.ui.goods.favor.GoodsFavorDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 21: a coupon claimed from the product's offers sheet shows in my coupons, which lead on to the coupon history. */
@RunWith(RobolectricTestRunner::class)
class CouponJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun claimAtTheProductThenSeeItInMyCoupons() {
        Jobs.signIn()
        val detail = openDetail("1002", "Sunny Farm Apple Puffs")
        val offers = detail.findViewById<View>(R.id.layout_favor_overview)
        Jobs.await("the product's offers") { detail.mGoodsFavorOverview?.coupon?.isNotEmpty() == true }
        offers.performClick()
        Jobs.await("the offers sheet") { detail.supportFragmentManager.fragments.any { it is GoodsFavorDialog && it.view != null } }
        val sheet = detail.supportFragmentManager.fragments.first { it is GoodsFavorDialog }.requireView()
        val coupon = sheet.findViewById<RecyclerView>(R.id.rv_coupon)
        Jobs.await("the 30 off 299 coupon") { row(coupon, R.id.tv_coupon_name, "30 off 299") != null }
        row(coupon, R.id.tv_coupon_name, "30 off 299")!!.findViewById<View>(R.id.tv_coupon_receive).performClick()
        Jobs.await("the coupon on the server") { ServerCalls.post("coupon/queryList", """{"status":1}""").toString().contains("30 off 299") }

        val mine = Robolectric.buildActivity(MyCouponListActivity::class.java).setup().get()
        val list = mine.findViewById<RecyclerView>(R.id.rv_coupon_list)
        Jobs.await("the coupon in my coupons") { row(list, R.id.tv_coupon_title, "30 off 299") != null }
        mine.findViewById<View>(R.id.ll_coupon_history).performClick()
        val next = shadowOf(mine).nextStartedActivity
        assertEquals(CouponHistoryActivity::class.java.name, next.component!!.className)
        val tabs = Robolectric.buildActivity(CouponHistoryActivity::class.java, next).setup().get().findViewById<TabLayout>(R.id.tab_coupon)
        assertEquals(listOf("已使用", "已过期"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    private fun row(list: RecyclerView, id: Int, text: String): View? = (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(id)?.text.toString() == text }
}
