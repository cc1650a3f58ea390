package com.mq.kiddo.mall.ui.order.activity

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.ui.coupon.activity.MyCouponListActivity
import com.mq.kiddo.mall.ui.main.dialog.TurnTableDialog
import android.view.View
import app.dialog.ListenerDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 31: the payment result for a paid order with its perks (the gift pop-up leads to my coupons, the lottery wheel), and on from it to the order list. */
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
        val orderId = ServerCalls.paid("""{"itemList":[{"itemId":"1001","skuId":"10012","amount":2}],
            "deliveryInfo":{"receiverName":"Lily","receiverPhone":"${Jobs.PHONE}","cityName":"Hangzhou","detail":"1 Lake Road"}}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity::class.java)
            .putExtra("orderId", orderId).putExtra("orderType", 0)
        val screen = Robolectric.buildActivity(PaySuccessActivity::class.java, intent).setup().get()
        Jobs.await("the lottery wheel and the gift") { screen.supportFragmentManager.findFragmentByTag("TURN_TABLE") is TurnTableDialog
            && screen.supportFragmentManager.fragments.any { it is ListenerDialog && it.dialog != null } }
        assertEquals("支付成功", screen.findViewById<TextView>(R.id.toolbar_title).text.toString())
        (screen.supportFragmentManager.fragments.first { it is ListenerDialog } as ListenerDialog).dialog!!.findViewById<View>(R.id.iv_gift).performClick()
        assertEquals(MyCouponListActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val orders = screen.findViewById<Button>(R.id.btn_left)
        assertEquals("查看订单", orders.text.toString())
        orders.performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(MyOrderActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("currentItem", -1))
    }
}
