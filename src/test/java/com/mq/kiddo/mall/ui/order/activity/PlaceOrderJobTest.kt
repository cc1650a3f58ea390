package com.mq.kiddo.mall.ui.order.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.openDetail
import com.mq.kiddo.mall.ui.order.OrderJobs
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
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

/** Job 28: bought from the goods' detail, the order screen takes the default address and the best coupon, the buyer writes a remark and submits. */
@RunWith(RobolectricTestRunner::class)
class PlaceOrderJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun placeAnOrderWithAddressCouponAndRemark() {
        Jobs.signIn()
        OrderJobs.address()
        OrderJobs.coupon()
        val screen = OrderJobs.orderScreen(openDetail("1001", "Sunny Farm Formula Stage 1"), R.id.tv_buy, "400g")
        Jobs.await("the address and the priced order") {
            screen.findViewById<TextView>(R.id.tv_coupons_fee).text.startsWith("-¥") && screen.findViewById<View>(R.id.et_remark) != null
        }
        assertEquals("李丽", screen.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("-¥10.00", screen.findViewById<TextView>(R.id.tv_coupons_fee).text.toString())
        assertEquals("￥108.00", screen.findViewById<TextView>(R.id.tv_calculate).text.toString()) // the member price, ¥118, less the coupon
        screen.findViewById<EditText>(R.id.et_remark).setText("请尽快发货")
        screen.findViewById<View>(R.id.btn_commit).performClick()

        Jobs.await("the cashier") { shadowOf(screen).peekNextStartedActivity() != null }
        val cashier = shadowOf(screen).nextStartedActivity
        assertEquals(WXPayEntryActivity::class.java.name, cashier.component!!.className)
        val order = OrderJobs.order(cashier.getStringExtra("orderId")!!)
        assertEquals(0, order.status)
        assertEquals("请尽快发货", order.remark)
        assertEquals("李丽", order.deliverInfo?.receiverName)
        assertEquals(10800.0, order.orderPrice!!.payPrice!!, 0.001)
    }

    @Test
    fun submitWaitsForTheOrderUserTheAgreementAndAnAddress() {
        Setting.token = Jobs.server.token("13900000028") // a new buyer: no address, no order users
        fun submit(type: Int, vararg taps: Int): CharSequence? {
            val intent = Intent(RuntimeEnvironment.getApplication(), PlaceOrderActivity::class.java)
                .putExtra("body", OrderJobs.goods()).putExtra("type", type)
            val screen = Robolectric.buildActivity(PlaceOrderActivity::class.java, intent).setup().get()
            Jobs.await("the priced order") { screen.findViewById<View>(R.id.et_remark) != null }
            taps.forEach { screen.findViewById<View>(it).performClick() }
            screen.findViewById<View>(R.id.btn_commit).performClick()
            Jobs.await("the screen's answer") { true }
            assertNull(shadowOf(screen).peekNextStartedActivity())
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals("订购人信息不能为空", submit(PlaceOrderActivity.ORDER_TYPE_CROSS_BORDER))
        // the agreement comes ticked; unticked, it is asked for first
        assertEquals("购买跨境商品请先同意《用户购买须知》", submit(PlaceOrderActivity.ORDER_TYPE_CROSS_BORDER, R.id.iv_agree_rules))
        assertEquals("请选择收货地址", submit(PlaceOrderActivity.ORDER_TYPE_NORMAL))
    }
}
