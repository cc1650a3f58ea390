/*
 * Checks the buyer's order lists for each status tab against the test server, using OrderJobs
 * helpers to create orders and find their rows. An unpaid order must be listed under 待付款 and not
 * under 待发货, and the reverse for a paid one. Paying from a row starts the cashier with the order's
 * id. A shipped order's receipt is confirmed from 待收货, which makes it leave that tab. Under 全部订单,
 * a two-item order shows each item with its texts, a real size and a loaded picture.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.order.OrderJobs
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My orders by status, opened from the Mine tab; all of them under 全部订单 with each of their goods; an unpaid order waits under 待付款 (and is paid from there), a paid one under 待发货, a shipped one is received from 待收货. */
@RunWith(RobolectricTestRunner::class)
class MyOrderJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun ordersShowUnderTheirStatus() {
        Jobs.signIn()
        val unpaid = OrderJobs.unpaidOrder()
        val paid = OrderJobs.paidOrder()
        val main = Jobs.launch(5)
        val toPay = OrderJobs.myOrders(R.id.tv_no_pay, main)
        val row = OrderJobs.row(toPay, unpaid)
        // listed returns null when the order has no row, so a paid order must be absent from the
        // 待付款 list.
        assertNull(OrderJobs.listed(toPay, paid))
        tap(row.findViewById(R.id.tv_pay))
        // The pay button starts the cashier activity with the order's id in the orderId extra.
        assertEquals(unpaid, Account.started(toPay, WXPayEntryActivity::class.java).getStringExtra("orderId"))

        val toShip = OrderJobs.myOrders(R.id.tv_delivering, main)
        OrderJobs.row(toShip, paid)
        assertNull(OrderJobs.listed(toShip, unpaid))
    }

    @Test
    fun aShippedOrderIsReceivedFromTheToReceiveTab() {
        Jobs.signIn()
        val shipped = OrderJobs.paidOrder()
        Jobs.server.ship(shipped)
        // This call passes no main screen, unlike the first test.
        val screen = OrderJobs.myOrders(R.id.tv_receiving)
        tap(OrderJobs.row(screen, shipped).findViewById(R.id.tv_confirm_receive))
        // Collects dialogs from the child fragment managers of the screen's fragments, keeping
        // only those whose dialog is showing, since the confirm dialog is not hosted by the
        // activity's own manager.
        val dialogs = { screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<DialogFragment>().filter { it.dialog != null } }
        Jobs.await("the confirm dialog") { dialogs().isNotEmpty() }
        tap(dialogs().first().dialog!!.findViewById(R.id.tv_ok))
        // Once receipt is confirmed, the order no longer belongs under 待收货, so the test waits for
        // its row to disappear.
        Jobs.await("the order to leave the tab") { OrderJobs.listed(screen, shipped) == null }
    }

    @Test
    fun allOrdersShowTheirGoods() {
        Jobs.signIn()
        // Two items on one paid order: one of the default goods and two of item 1005, so the row
        // must list both with their counts.
        val paid = ServerCalls.paid("""{"itemList":[{"itemId":"${OrderJobs.ITEM}","skuId":"${OrderJobs.SKU}","amount":1},{"itemId":"1005","skuId":"10052","amount":2}],
            "deliveryInfo":{"receiverName":"Lily","receiverPhone":"${Jobs.PHONE}","cityName":"Hangzhou","detail":"1 Lake Road"}}""")
        val orders = OrderJobs.myOrders(R.id.tv_all_order)
        // requestRectangleOnScreen asks the order number's scrolling parents to bring it into
        // view. apply returns the view, so the wait ends once the number is found.
        Jobs.await("the order's number, scrolled to as a user scrolls") { shownText(orders.window.decorView, "订单编号：$paid")?.apply { requestRectangleOnScreen(Rect(0, 0, width, height), true) } != null }
        val row = OrderJobs.row(orders, paid)
        // The row's texts are passed as the message, so a failure shows everything the row
        // actually held.
        assertTrue(texts(row).toString(), texts(row).containsAll(listOf("Sunny Farm Rice Rusks", "1 box", "x1", "Bricko Bath Boat", "x2")))
        for (name in listOf("Sunny Farm Rice Rusks", "Bricko Bath Boat")) // each goods of the order in a row of its own, with a size
            shownText(row, name)!!.let { assertTrue("$name: ${it.width}x${it.height} px", it.width > 0 && it.height > 0) }
        // The picture counts as loaded only once it is a BitmapDrawable, unlike the placeholder
        // shown before it.
        Jobs.await("the goods' picture, not the placeholder") { row.findViewById<ImageView>(R.id.iv_product).drawable is BitmapDrawable }
    }
}
