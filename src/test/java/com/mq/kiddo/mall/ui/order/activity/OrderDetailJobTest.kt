package com.mq.kiddo.mall.ui.order.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.order.OrderJobs
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An order's detail, opened from its row in my orders, with the member's saving; the buyer cancels an unpaid order and confirms receipt of a shipped one. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    private fun open(main: MainActivity, entry: Int, orderId: String, status: String): OrderDetailActivity {
        val screen = OrderJobs.detail(entry, orderId, main)
        Jobs.await("the order's status $status") { screen.findViewById<TextView>(R.id.tv_status).text.toString() == status }
        assertEquals(orderId, screen.findViewById<TextView>(R.id.tv_order_id).text.toString())
        return screen
    }

    /** Taps the order's button labelled [label] and confirms the dialog it opens. */
    private fun tapAndConfirm(screen: OrderDetailActivity, label: String) {
        val buttons = screen.findViewById<ViewGroup>(R.id.ll_option_btn_container)
        Jobs.settle() // every answer of the detail is in: each lays its buttons anew
        tap((0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }.first { it.text == label && it.isShown })
        Jobs.await("the confirm dialog") { screen.supportFragmentManager.fragments.any { it is DialogFragment && it.dialog != null } }
        tap(screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().first().dialog!!.findViewById(R.id.tv_ok))
    }

    @Test
    fun cancelAnUnpaidOrderAndConfirmReceiptOfAShippedOne() {
        Jobs.signIn()
        val main = Jobs.launch(5)
        val first = open(main, R.id.tv_no_pay, OrderJobs.unpaidOrder(), "待付款")
        assertEquals(listOf("Member price", " -¥10.00"), texts(first.findViewById(R.id.container_member))) // the rusks at ¥89 rather than ¥99
        val money = { s: String -> Regex("(-?)[¥￥]([0-9.]+)").find(s)?.let { (it.groupValues[1] + it.groupValues[2]).toBigDecimal() } }
        val rows = texts(first.findViewById<View>(R.id.tv_original_price).parent.parent as View).dropWhile { it != "商品总价" }.takeWhile { it != "实付款" }
        assertEquals(rows.toString(), money(first.findViewById<TextView>(R.id.tv_pay_price).text.toString()), rows.mapNotNull(money).sumOf { it }) // 商品总价 less each saving is what is paid
        tapAndConfirm(first, "取消订单")
        Jobs.await("the order to close") { first.findViewById<TextView>(R.id.tv_status).text.toString() == "已关闭" }

        val shipped = OrderJobs.paidOrder()
        Jobs.server.ship(shipped)
        val second = open(main, R.id.tv_receiving, shipped, "待收货")
        tapAndConfirm(second, "确认收货")
        Jobs.await("the order to finish") { second.findViewById<TextView>(R.id.tv_status).text.toString() == "已完成" }
    }
}
