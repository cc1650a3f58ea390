package com.mq.kiddo.mall.ui.order.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.rowTexts
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.order.dialog.AssistDialog
import com.mq.kiddo.mall.ui.order.dialog.GoldDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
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

/**
 * Job 28: bought from the goods' detail, the order screen takes the default address and the best coupon, the buyer writes a remark and submits;
 * gold (up to the buyer's) and an assist credit for the goods come off the order, and the goods' giveaway comes free with it.
 */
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
    fun payPartWithGoldAndAnAssistCredit() {
        Jobs.signIn()
        OrderJobs.address()
        val goods = GoodsCommitBody().apply { itemList = listOf(GoodsCommitBody.ItemListBean().apply { itemId = "1001"; skuId = "10012"; amount = 2 }) }
        val intent = Intent(RuntimeEnvironment.getApplication(), PlaceOrderActivity::class.java).putExtra("body", goods).putExtra("type", PlaceOrderActivity.ORDER_TYPE_NORMAL)
        val screen = Robolectric.buildActivity(PlaceOrderActivity::class.java, intent).setup().get()
        Jobs.await("the priced order") { screen.findViewById<View>(R.id.container_assist).isShown }
        awaitShown(screen.findViewById(R.id.recycler_place_order), "the giveaway") { it.contains("[赠品] Sunny Farm Apple Puffs 1 bag") }
        screen.findViewById<View>(R.id.container_gold).performClick()
        val gold = dialogOf(screen, GoldDialog::class.java)
        assertEquals("（最高可用20，", gold.findViewById<TextView>(R.id.tv_max_gold).text.toString())
        gold.findViewById<View>(R.id.container_type_use).performClick()
        gold.findViewById<EditText>(R.id.et_gold).setText("15")
        gold.findViewById<View>(R.id.btn_confirm_order_gold_dialog).performClick()
        Jobs.await("the gold taken off") { screen.findViewById<TextView>(R.id.tv_gold_fee).text.toString() == "-¥15.00" }
        screen.findViewById<View>(R.id.container_assist).performClick()
        val assist = dialogOf(screen, AssistDialog::class.java)
        val credits = assist.findViewById<RecyclerView>(R.id.rv_list_order_coupons)
        Jobs.await("the buyer's credit") { rowTexts(credits, R.id.tv_title_item_order_product_coupons) == listOf("Formula assist credit") }
        credits.getChildAt(0).performClick()
        assist.findViewById<View>(R.id.btn_confirm_order_coupons_dialog).performClick()
        Jobs.await("the credit taken off") { screen.findViewById<TextView>(R.id.tv_assist_fee).text.toString() == "-¥10.00" }
        screen.findViewById<View>(R.id.btn_commit).performClick()

        Jobs.await("the cashier") { shadowOf(screen).peekNextStartedActivity() != null }
        val order = OrderJobs.order(shadowOf(screen).nextStartedActivity.getStringExtra("orderId")!!)
        assertEquals("2" to 0.0, order.subOrders!!.single { it.itemName == "Sunny Farm Apple Puffs" }.let { it.itemType to it.extension!!.ACTUALLY_PRICE })
        val price = order.orderPrice!!
        assertEquals(listOf("Assist credit" to 1000.0, "Gold" to 1500.0), price.discountDTOList!!.map { it.discountDesc to it.discountFee })
        assertEquals(price.originalPrice!! - price.discountFee!! - 2500, price.payPrice!!, 0.001)
        assertEquals(500.0, ServerCalls.post("user/info/queryUserAccount", "{}").getAsJsonObject("data")["goldAmount"].asDouble, 0.001)
    }

    /** The dialog of the shown dialog fragment of type [type]. */
    private fun dialogOf(screen: PlaceOrderActivity, type: Class<*>): android.app.Dialog {
        Jobs.await(type.simpleName) { screen.supportFragmentManager.fragments.any { type.isInstance(it) && (it as DialogFragment).dialog != null } }
        return (screen.supportFragmentManager.fragments.last { type.isInstance(it) } as DialogFragment).dialog!!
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
