/*
 * Pays an order at the cashier and checks the success screen against the test server. The order is
 * committed directly for two of one SKU. The buyer's balance is topped up by exactly the order's
 * pay price, and the order is paid from that balance. The success screen must show its title, a
 * gift ListenerDialog whose pictures load, and the lottery wheel under the "TURN_TABLE" tag. The
 * gift leads to the coupon list, and 查看订单 leads to the order lists, where the order has a row.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.coupon.activity.MyCouponListActivity
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.dialog.TurnTableDialog
import com.mq.kiddo.mall.ui.order.OrderJobs
import app.dialog.ListenerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Paid at the cashier, an order over the gift and lottery thresholds shows 支付成功 with the gift's picture (which leads to my coupons) and the lottery wheel; 查看订单 leads to the orders to ship. */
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
    fun aPaidOrderShowsSuccessItsPerksAndLeadsToMyOrders() {
        Jobs.signIn()
        // Two of SKU 10012 in one order, enough to pass the gift and lottery thresholds.
        val order = ServerCalls.post("order/commitOrder", """{"itemList":[{"itemId":"1001","skuId":"10012","amount":2}],
            "deliveryInfo":{"receiverName":"Lily","receiverPhone":"${Jobs.PHONE}","cityName":"Hangzhou","detail":"1 Lake Road"}}""").getAsJsonObject("data")
        val orderId = order["orderId"].asString
        // The top-up equals the order's pay price, so the balance covers the payment exactly.
        Jobs.server.topUp(Jobs.PHONE, OrderJobs.order(orderId).orderPrice!!.payPrice!!)
        val cashier = OrderJobs.cashier(orderId)
        // The balance is loaded from the server, so the test waits until the field has text before
        // paying.
        Jobs.await("the balance") { cashier.findViewById<TextView>(R.id.tv_balance_amount).text.isNotEmpty() }
        // Pays from the balance with the given pay code, which makes the cashier start the success
        // screen.
        OrderJobs.payWithBalance(cashier, "123456")
        val screen = Robolectric.buildActivity(PaySuccessActivity::class.java, Account.started(cashier, PaySuccessActivity::class.java)).setup().get()
        assertEquals("支付成功", screen.findViewById<TextView>(R.id.toolbar_title).text.toString())

        // Both pop-ups arrive separately: the wheel is found by its tag, the gift by its type, and
        // each must have a showing dialog.
        Jobs.await("the lottery wheel and the gift") { (screen.supportFragmentManager.findFragmentByTag("TURN_TABLE") as? TurnTableDialog)?.dialog != null
            && screen.supportFragmentManager.fragments.any { it is ListenerDialog && it.dialog != null } }
        val gift = (screen.supportFragmentManager.fragments.first { it is ListenerDialog } as ListenerDialog).dialog!!
        Jobs.await("the gift's pictures from the server") { gift.findViewById<ImageView>(R.id.iv_gift).drawable != null && gift.findViewById<ImageView>(R.id.iv_btn).drawable != null }
        val wheel = (screen.supportFragmentManager.findFragmentByTag("TURN_TABLE") as TurnTableDialog).dialog!!
        // Looks for 立即抽奖 from the wheel's root view, so any view in that dialog counts.
        assertNotNull(shownText(wheel.findViewById<View>(R.id.iv_to_turn_table).rootView, "立即抽奖"))
        // The wheel is closed first, then the gift picture is tapped.
        tap(wheel.findViewById(R.id.iv_turn_table_close))
        tap(gift.findViewById(R.id.iv_gift))
        // Reads the MyCouponListActivity start that the gift tap led to. Its intent is not kept.
        Account.started(screen, MyCouponListActivity::class.java)

        val orders = screen.findViewById<TextView>(R.id.btn_left)
        assertEquals("查看订单", orders.text.toString())
        tap(orders)
        // The intent for MyOrderActivity is what the next screen is built from.
        val next = Account.started(screen, MyOrderActivity::class.java)
        OrderJobs.row(Robolectric.buildActivity(MyOrderActivity::class.java, next).setup().get(), orderId) // under 待发货
    }
}
