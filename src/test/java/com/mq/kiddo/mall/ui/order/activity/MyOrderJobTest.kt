package com.mq.kiddo.mall.ui.order.activity

import android.content.Intent
import android.view.View
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.order.OrderJobs
import com.mq.kiddo.mall.ui.order.fragment.OrderAllFragment
import com.mq.kiddo.mall.ui.order.fragment.WaitDeliveryFragment
import com.mq.kiddo.mall.ui.order.fragment.WaitPayFragment
import com.mq.kiddo.mall.ui.order.fragment.WaitReceiveFragment
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 32: my orders by status; all of them under "all" with their goods; an unpaid order waits under "to pay" (and can be paid from there), a paid one under "to ship". */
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
        val context = RuntimeEnvironment.getApplication()
        val toPay = Robolectric.buildActivity(MyOrderActivity::class.java, Intent(context, MyOrderActivity::class.java).putExtra(MyOrderActivity.CURRENTITEM, 1)).setup().get()
        Jobs.await("the to-pay tab") { toPay.supportFragmentManager.fragments.any { it is WaitPayFragment && it.view != null } }
        val root = toPay.supportFragmentManager.fragments.first { it is WaitPayFragment }.requireView()
        Jobs.await("the unpaid order under to pay") { shownText(root, "订单编号：$unpaid") != null }
        assertNull(shownText(root, "订单编号：$paid"))

        val row = shownText(root, "订单编号：$unpaid")!!.parent as View
        row.findViewById<View>(R.id.tv_pay).performClick()
        Jobs.await("the cashier") { shadowOf(toPay).peekNextStartedActivity() != null }
        val cashier = shadowOf(toPay).nextStartedActivity
        assertEquals(WXPayEntryActivity::class.java.name, cashier.component!!.className)
        assertEquals(unpaid, cashier.getStringExtra("orderId"))

        val toShip = Robolectric.buildActivity(MyOrderActivity::class.java, Intent(context, MyOrderActivity::class.java).putExtra(MyOrderActivity.CURRENTITEM, 2)).setup().get()
        Jobs.await("the to-ship tab") { toShip.supportFragmentManager.fragments.any { it is WaitDeliveryFragment && it.view != null } }
        val shipRoot = toShip.supportFragmentManager.fragments.first { it is WaitDeliveryFragment }.requireView()
        Jobs.await("the paid order under to ship") { shownText(shipRoot, "订单编号：$paid") != null }
        assertNull(shownText(shipRoot, "订单编号：$unpaid"))
    }

    @Test
    fun aShippedOrderIsReceivedFromTheToReceiveTab() {
        Jobs.signIn()
        val shipped = OrderJobs.paidOrder()
        Jobs.server.ship(shipped)
        val intent = Intent(RuntimeEnvironment.getApplication(), MyOrderActivity::class.java).putExtra(MyOrderActivity.CURRENTITEM, 3)
        val screen = Robolectric.buildActivity(MyOrderActivity::class.java, intent).setup().get()
        Jobs.await("the to-receive tab") { screen.supportFragmentManager.fragments.any { it is WaitReceiveFragment && it.view != null } }
        val tab = screen.supportFragmentManager.fragments.first { it is WaitReceiveFragment }
        Jobs.await("the shipped order under to receive") { shownText(tab.requireView(), "订单编号：$shipped") != null }
        val row = shownText(tab.requireView(), "订单编号：$shipped")!!.parent as View
        row.findViewById<View>(R.id.tv_confirm_receive).performClick()
        Jobs.await("the confirm dialog") { tab.childFragmentManager.fragments.any { it is DialogFragment && it.dialog != null } }
        tab.childFragmentManager.fragments.filterIsInstance<DialogFragment>().first().dialog!!.findViewById<View>(R.id.tv_ok).performClick()
        Jobs.await("the order to leave the tab") { shownText(tab.requireView(), "订单编号：$shipped") == null }
        assertEquals(3, OrderJobs.order(shipped).status)
    }

    @Test
    fun allOrdersShowTheirGoods() {
        Jobs.signIn()
        val paid = OrderJobs.paidOrder()
        val intent = Intent(RuntimeEnvironment.getApplication(), MyOrderActivity::class.java).putExtra(MyOrderActivity.CURRENTITEM, 0)
        val screen = Robolectric.buildActivity(MyOrderActivity::class.java, intent).setup().get()
        Jobs.await("the all tab") { screen.supportFragmentManager.fragments.any { it is OrderAllFragment && it.view != null } }
        val tab = screen.supportFragmentManager.fragments.first { it is OrderAllFragment }.requireView()
        Jobs.await("the order under all") { shownText(tab, "订单编号：$paid") != null }
        assertTrue(texts(tab).toString(), texts(tab).containsAll(listOf("Sunny Farm Rice Rusks", "1 box", "x1")))
    }
}
