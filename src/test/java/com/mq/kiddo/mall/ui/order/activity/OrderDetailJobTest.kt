package com.mq.kiddo.mall.ui.order.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.order.OrderJobs
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 33: an order's detail; the buyer cancels an unpaid order and confirms receipt of a shipped one. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    private fun open(orderId: String, status: String): OrderDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java).putExtra("orderId", orderId)
        val screen = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        Jobs.await("the order's status $status") { screen.findViewById<TextView>(R.id.tv_status).text.toString() == status }
        assertEquals(orderId, screen.findViewById<TextView>(R.id.tv_order_id).text.toString())
        return screen
    }

    /** Taps the order's button labelled [label] and confirms the dialog it opens. */
    private fun tapAndConfirm(screen: OrderDetailActivity, label: String) {
        val buttons = screen.findViewById<ViewGroup>(R.id.ll_option_btn_container)
        (0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }.first { it.text == label }.performClick()
        Jobs.await("the confirm dialog") { screen.supportFragmentManager.fragments.any { it is DialogFragment && it.dialog != null } }
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().first().dialog!!
        dialog.findViewById<View>(R.id.tv_ok).performClick()
    }

    @Test
    fun cancelAnUnpaidOrderAndConfirmReceiptOfAShippedOne() {
        Jobs.signIn()
        val unpaid = OrderJobs.unpaidOrder()
        val first = open(unpaid, "待付款")
        tapAndConfirm(first, "取消订单")
        Jobs.await("the order to close") { first.findViewById<TextView>(R.id.tv_status).text.toString() == "已关闭" }
        assertEquals(4, OrderJobs.order(unpaid).status)

        val shipped = OrderJobs.paidOrder()
        Jobs.server.ship(shipped)
        val second = open(shipped, "待收货")
        tapAndConfirm(second, "确认收货")
        Jobs.await("the order to finish") { second.findViewById<TextView>(R.id.tv_status).text.toString() == "已完成" }
        assertEquals(3, OrderJobs.order(shipped).status)
    }
}
