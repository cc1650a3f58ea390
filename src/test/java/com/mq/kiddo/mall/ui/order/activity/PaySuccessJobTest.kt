package com.mq.kiddo.mall.ui.order.activity

import android.content.Intent
import android.widget.Button
import android.widget.TextView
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
import org.robolectric.Shadows.shadowOf

/** Job 31: the payment result for a paid order, and on from it to the order list. */
@RunWith(RobolectricTestRunner::class)
class PaySuccessJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun aPaidOrderShowsSuccessAndLeadsToMyOrders() {
        Jobs.signIn()
        val orderId = OrderJobs.paidOrder()
        val intent = Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity::class.java)
            .putExtra("orderId", orderId).putExtra("orderType", 0)
        val screen = Robolectric.buildActivity(PaySuccessActivity::class.java, intent).setup().get()
        Jobs.await("the result's requests") { true }
        assertEquals("支付成功", screen.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val orders = screen.findViewById<Button>(R.id.btn_left)
        assertEquals("查看订单", orders.text.toString())
        orders.performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(MyOrderActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("currentItem", -1))
    }
}
