package com.mq.kiddo.mall.ui.main.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.dialogOf
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.openBy
import com.mq.kiddo.mall.ui.main.tapText
import com.mq.kiddo.mall.ui.order.OrderJobs
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The home's 秒杀 campaign page lists the coming flash-sale session's goods; "开售提醒" sets a reminder the server keeps (the page opened again shows 取消提醒).
 * The running session's goods opens its detail with the flash strip counting down at the flash price, which the SKU sheet shows, the order charges (a held coupon taking nothing off it) and the cart counts.
 */
@RunWith(RobolectricTestRunner::class)
class FlashSaleRemindJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun setsAFlashSaleReminder() {
        Jobs.signIn()
        val main = Jobs.launch()
        val root = coming(main)
        Jobs.await("the coming session's goods") { "开售提醒" in texts(root) && "Maple Wood Stacker" in texts(root) }
        tapText(root, "开售提醒")
        Jobs.await("the button turned") { "取消提醒" in texts(root) }
        val again = coming(main)
        Jobs.await("the reminder read back from the server") { "取消提醒" in texts(again) }
    }

    @Test
    fun theRunningSalesGoodsIsSoldAtTheFlashPrice() {
        Jobs.signIn()
        OrderJobs.coupon() // 10 off 99
        val main = Jobs.launch()
        val page = openBy(main, "秒杀", DynamicActivity::class.java)
        val detail = openBy(page, "Little Owl Crayons", GoodsDetailActivity::class.java)
        awaitShown(detail.findViewById(R.id.layout_limit_time_buying), "the flash strip counting down") {
            it.take(3) == listOf("抢购中", "¥9.9", "距结束还剩") && it.drop(3).joinToString("").matches(Regex("(\\d+天)?\\d\\d:\\d\\d:\\d\\d"))
        }
        tap(detail.findViewById(R.id.tv_buy))
        val sheet = dialogOf(detail, "SKU")
        Jobs.await("the flash price on the sheet") { sheet.findViewById<TextView>(R.id.tv_limit_time_buying_price).text.toString() == "抢购中￥9.9" }
        repeat(10) { tap(sheet.findViewById(R.id.iv_plus)) } // 11, past the coupon's threshold
        tap(sheet.findViewById(R.id.btn_submit))
        val order = Robolectric.buildActivity(PlaceOrderActivity::class.java, Account.started(detail, PlaceOrderActivity::class.java)).setup().get()
        awaitShown(order.findViewById(R.id.tv_calculate), "the order at the flash price, no coupon off") { it == listOf("￥108.90") }
        tap(detail.findViewById(R.id.tv_add_cart)) // and the cart: its row and its total at the flash price
        tap(dialogOf(detail, "SKU").findViewById(R.id.btn_submit))
        Jobs.tab(main, R.id.ll_cart)
        val list = main.findViewById<RecyclerView>(R.id.rv_shopping_cart)
        awaitShown(list, "the crayons in the cart") { "￥9.90" in it }
        tap(rowShowing(list, "Little Owl Crayons").findViewById(R.id.tv_cart_selector))
        awaitShown(main.findViewById(R.id.tv_amount), "the cart's total") { it == listOf("￥9.90") }
    }

    /** The campaign page at its coming session (tapped once the running session's goods are in). */
    private fun coming(main: MainActivity) = openBy(main, "秒杀", DynamicActivity::class.java).window.decorView.also { root ->
        Jobs.await("the running session's goods") { "Little Owl Crayons" in texts(root) }
        Jobs.settle()
        tapText(root, "即将开始")
    }
}
