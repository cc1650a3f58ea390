/*
 * Drives the cashier for an unpaid order. The first test tries WeChat, then Alipay, checking that
 * each leaves the cashier open, then pays from the balance and follows the success page to the
 * order list. The second test checks that a wrong pay password starts no further screen. Both sign
 * in and build their own unpaid order.
 */
package com.mq.kiddo.mall.wxapi

import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.order.OrderJobs
import com.mq.kiddo.mall.ui.order.activity.MyOrderActivity
import com.mq.kiddo.mall.ui.order.activity.PaySuccessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The cashier, opened from the unpaid order's 去支付. WeChat and Alipay leave the order unpaid here; the balance with the pay password pays it, and the order moves to 待发货. */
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
        val cashier = OrderJobs.cashier(orderId)
        // Nothing is tapped until the balance text is filled in, that is, once the cashier shows
        // its loaded data.
        Jobs.await("the balance") { cashier.findViewById<TextView>(R.id.tv_balance_amount).text.isNotEmpty() }

        tap(cashier.findViewById(R.id.rb_wechat))
        tap(cashier.findViewById(R.id.btn_pay))
        // Asserted straight after the tap with no wait, so this toast must be raised during the
        // tap itself.
        assertEquals("您未安装相关应用", ShadowToast.getTextOfLatestToast())
        tap(cashier.findViewById(R.id.rb_ali))
        tap(cashier.findViewById(R.id.btn_pay))
        // Alipay answers later, so the test waits for any toast other than the WeChat one before
        // checking.
        Jobs.await("Alipay's answer") { ShadowToast.getTextOfLatestToast() != "您未安装相关应用" }
        // Neither payment attempt started an activity from the cashier.
        assertNull(shadowOf(cashier).peekNextStartedActivity()) // still at the cashier, unpaid

        OrderJobs.payWithBalance(cashier, "123456")
        // Robolectric does not launch started activities by itself, so the success page is built
        // here from the intent that Account.started gives for it.
        val result = Robolectric.buildActivity(PaySuccessActivity::class.java, Account.started(cashier, PaySuccessActivity::class.java)).setup().get()
        tap(result.findViewById(R.id.btn_left)) // 查看订单
        val orders = Robolectric.buildActivity(MyOrderActivity::class.java, Account.started(result, MyOrderActivity::class.java)).setup().get()
        // The test ends on this lookup, which is its only check that the paid order appears in the
        // list.
        OrderJobs.row(orders, orderId) // listed under 待发货
    }

    @Test
    fun aWrongPayPasswordLeavesTheOrderUnpaid() {
        Jobs.signIn()
        val cashier = OrderJobs.cashier(OrderJobs.unpaidOrder())
        Jobs.await("the balance") { cashier.findViewById<TextView>(R.id.tv_balance_amount).text.isNotEmpty() }
        OrderJobs.payWithBalance(cashier, "654321")
        Jobs.await("the refusal") { ShadowToast.getTextOfLatestToast() == "Wrong payment password" }
        assertNull(shadowOf(cashier).peekNextStartedActivity())
    }
}
