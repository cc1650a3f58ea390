package com.mq.kiddo.mall.ui.goods.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.dialogOf
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.order.OrderJobs
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 25: the rights-zone combo packages: a combo, the spec of its goods that has a choice picked, then ordered at the combo's price. */
@RunWith(RobolectricTestRunner::class)
class GoodsComboJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun comboWithAChosenSpecGoesToTheOrder() {
        Jobs.signIn()
        OrderJobs.address()
        Setting.userInfo = Setting.userInfo.apply { gradeCode = "1" } // the member grade the app keeps once the profile loads
        val screen = Robolectric.buildActivity(GoodsComboActivity::class.java).setup().get() // as toNextPage 5/0 opens it
        val list = screen.findViewById<ViewGroup>(R.id.rv_combo)
        awaitShown(list, "the combos") { it.containsAll(listOf("Starter combo", "套餐价 ¥118.00", "直降20.00元")) }
        rowShowing(list, "Starter combo").findViewById<View>(R.id.tv_combo_btn).performClick()
        val combo = dialogOf(screen, "COMBO").findViewById<ViewGroup>(R.id.rv_upgrade_pkg)
        awaitShown(combo, "the combo's goods") { it.containsAll(listOf("已选:1 box", "请选择Colour")) }
        rowShowing(combo, "Bricko Bath Boat").findViewById<View>(R.id.tv_goods_spec).performClick()
        val sku = dialogOf(screen, "SKU")
        rowShowing(sku.findViewById(R.id.tagView_sku), "Blue").findViewById<View>(R.id.tv_sku).performClick()
        sku.findViewById<View>(R.id.btn_submit).performClick()
        awaitShown(combo, "the chosen colour") { it.contains("已选:Blue") }
        dialogOf(screen, "COMBO").findViewById<View>(R.id.tv_buy).performClick()
        val placing = Account.started(screen, PlaceOrderActivity::class.java)
        val body = placing.getParcelableExtra<GoodsCommitBody>("body")!!
        assertEquals("gp1", body.packageId)
        assertEquals(listOf("5001" to "5011", "1005" to "10052"), body.itemList.map { it.itemId to it.skuId })
        val place = Robolectric.buildActivity(PlaceOrderActivity::class.java, placing).setup().get()
        Jobs.await("the address and the priced order") {
            place.findViewById<TextView>(R.id.tv_name).text.toString() == "李丽" && place.findViewById<TextView>(R.id.tv_calculate).text.isNotEmpty()
        }
        place.findViewById<View>(R.id.btn_commit).performClick()
        val orderId = Account.started(place, WXPayEntryActivity::class.java).getStringExtra("orderId")!!
        assertEquals(11800.0, OrderJobs.order(orderId).orderPrice!!.payPrice!!, 0.001) // the combo's price, not the goods' own
    }
}
