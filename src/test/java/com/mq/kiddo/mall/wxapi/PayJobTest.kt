package com.mq.kiddo.mall.wxapi

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.order.OrderJobs
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.ui.order.activity.PaySuccessActivity
import com.mq.kiddo.mall.ui.goods.awaitShown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 30: the cashier. WeChat and Alipay leave the order unpaid here; the balance with the pay password pays it, and the order shows it paid from the balance. */
@RunWith(RobolectricTestRunner::class)
class PayJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun payFromTheBalanceAfterTheSdksLeaveTheOrderUnpaid() {
        Jobs.signIn()
        val orderId = OrderJobs.unpaidOrder()
        val intent = Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity::class.java)
            .putExtra("orderId", orderId).putExtra("payPrice", OrderJobs.order(orderId).orderPrice!!.payPrice!!).putExtra("isFirst", true)
        val cashier = Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get()
        Jobs.await("the balance") { cashier.findViewById<TextView>(R.id.tv_balance_amount).text.isNotEmpty() }

        cashier.findViewById<View>(R.id.rb_wechat).performClick()
        cashier.findViewById<View>(R.id.btn_pay).performClick()
        assertEquals("您未安装相关应用", ShadowToast.getTextOfLatestToast())
        cashier.findViewById<View>(R.id.rb_ali).performClick()
        cashier.findViewById<View>(R.id.btn_pay).performClick()
        Jobs.await("Alipay's answer") { ShadowToast.getTextOfLatestToast() != "您未安装相关应用" }
        assertEquals(0, OrderJobs.order(orderId).status)

        OrderJobs.payWithBalance(cashier, "123456")
        Jobs.await("the payment result") { shadowOf(cashier).peekNextStartedActivity() != null }
        assertEquals(PaySuccessActivity::class.java.name, shadowOf(cashier).nextStartedActivity.component!!.className)
        assertEquals(1, OrderJobs.order(orderId).status)
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java).putExtra("orderId", orderId)).setup().get()
        awaitShown(detail.findViewById(R.id.tv_pay_type), "the balance as the pay type") { it == listOf("货款支付") }
    }

    @Test
    fun aWrongPayPasswordLeavesTheOrderUnpaid() {
        Jobs.signIn()
        val orderId = OrderJobs.unpaidOrder()
        val intent = Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity::class.java)
            .putExtra("orderId", orderId).putExtra("payPrice", OrderJobs.order(orderId).orderPrice!!.payPrice!!)
        val cashier = Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get()
        Jobs.await("the balance") { cashier.findViewById<TextView>(R.id.tv_balance_amount).text.isNotEmpty() }
        OrderJobs.payWithBalance(cashier, "654321")
        Jobs.await("the refusal") { ShadowToast.getTextOfLatestToast() == "Wrong payment password" }
        assertNull(shadowOf(cashier).peekNextStartedActivity())
        assertEquals(0, OrderJobs.order(orderId).status)
    }
}
