/*
 * Drives the order screen from a goods' detail as a signed-in buyer, then follows the commit to
 * the cashier. Each test gets its screen from OrderJobs.orderScreen and waits on views that show
 * only once the priced order has loaded. The cashier is built by Robolectric from the very intent
 * the order screen started. The order it carries is then fetched again, so its stored prices and
 * discounts can be checked against what the screen showed.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.dialogOf
import com.mq.kiddo.mall.ui.order.dialog.AssistDialog
import com.mq.kiddo.mall.ui.order.dialog.GoldDialog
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Bought from the goods' detail, the order screen takes the default address and the best coupon, the buyer writes a remark and submits;
 * gold (up to the buyer's) and an assist credit for the goods come off the order, and the goods' giveaway comes free with it.
 */
@RunWith(RobolectricTestRunner::class)
class PlaceOrderJobTest {
    /**
     * Jobs.start runs once for the whole class, before any test, so the tests share it; each test
     * still signs in for itself.
     */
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
        // The coupon row starting with "-¥" and the remark box being present together mark the
        // moment the coupon has been applied to a priced order; reading the rows any earlier could
        // see unpriced text.
        Jobs.await("the address and the priced order") {
            screen.findViewById<TextView>(R.id.tv_coupons_fee).text.startsWith("-¥") && screen.findViewById<View>(R.id.et_remark) != null
        }
        assertEquals("李丽", screen.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("-¥10.00", screen.findViewById<TextView>(R.id.tv_coupons_fee).text.toString())
        // Worked sum: ¥118 − ¥10 = ¥108, which is also what the cashier and the stored order must
        // show below.
        assertEquals("￥108.00", screen.findViewById<TextView>(R.id.tv_calculate).text.toString()) // the member price, ¥118, less the coupon
        assertEquals("¥128.00", screen.findViewById<TextView>(R.id.tv_original_fee).text.toString()) // the sale price: the rows add up, ¥128 less the coupon and the member's ¥10
        assertEquals("-¥10.00", screen.findViewById<TextView>(R.id.tv_member_save_fee).text.toString())
        screen.findViewById<EditText>(R.id.et_remark).setText("请尽快发货")
        tap(screen.findViewById(R.id.btn_commit))

        // Account.started hands back the intent the order screen fired for the cashier; building
        // the cashier from it passes on the same orderId extra.
        val cashier = Account.started(screen, WXPayEntryActivity::class.java)
        val pay = Robolectric.buildActivity(WXPayEntryActivity::class.java, cashier).setup().get()
        // The cashier prints the same ¥108 with one decimal, not the order screen's two.
        assertEquals("¥108.0", pay.findViewById<TextView>(R.id.tv_amount).text.toString())
        val order = OrderJobs.order(cashier.getStringExtra("orderId")!!)
        assertEquals(0, order.status)
        assertEquals("请尽快发货", order.remark)
        assertEquals("李丽", order.deliverInfo?.receiverName)
        // The stored order keeps its price in cents: ¥108.00 × 100 = 10800, compared with a small
        // tolerance because it is a double.
        assertEquals(10800.0, order.orderPrice!!.payPrice!!, 0.001)
    }

    @Test
    fun payPartWithGoldAndAnAssistCredit() {
        Jobs.signIn()
        OrderJobs.address()
        val screen = OrderJobs.orderScreen(openDetail("1001", "Sunny Farm Formula Stage 1"), R.id.tv_buy, "800g", 2)
        Jobs.await("the priced order") { screen.findViewById<View>(R.id.container_assist).isShown }
        // The giveaway shows as its own row in the order list, marked as a gift, before any
        // discount is chosen.
        awaitShown(screen.findViewById(R.id.recycler_place_order), "the giveaway") { it.contains("[赠品] Sunny Farm Apple Puffs 1 bag") }
        tap(screen.findViewById(R.id.container_gold))
        val gold = dialogOf(screen, type = GoldDialog::class.java)
        // The dialog caps gold at 20 for this buyer, so the 15 typed below lies within the cap.
        assertEquals("（最高可用20，", gold.findViewById<TextView>(R.id.tv_max_gold).text.toString())
        // The use option is tapped before the amount is typed, in the order a buyer would follow.
        tap(gold.findViewById(R.id.container_type_use))
        gold.findViewById<EditText>(R.id.et_gold).setText("15")
        tap(gold.findViewById(R.id.btn_confirm_order_gold_dialog))
        Jobs.await("the gold taken off") { screen.findViewById<TextView>(R.id.tv_gold_fee).text.toString() == "-¥15.00" }
        tap(screen.findViewById(R.id.container_assist))
        val assist = dialogOf(screen, type = AssistDialog::class.java)
        val credits = assist.findViewById<RecyclerView>(R.id.rv_list_order_coupons)
        // Only once the credit row has drawn is the first child of the list the buyer's credit, so
        // the tap below does not hit an empty list.
        awaitShown(credits, "the buyer's credit") { "Formula assist credit" in it }
        tap(credits.getChildAt(0))
        tap(assist.findViewById(R.id.btn_confirm_order_coupons_dialog))
        // The credit takes ¥10 off; stored in cents it is the 1000 checked below.
        Jobs.await("the credit taken off") { screen.findViewById<TextView>(R.id.tv_assist_fee).text.toString() == "-¥10.00" }
        tap(screen.findViewById(R.id.btn_commit))

        val order = OrderJobs.order(Account.started(screen, WXPayEntryActivity::class.java).getStringExtra("orderId")!!)
        // The giveaway is stored as its own sub-order with an actual price of 0.0, so it adds
        // nothing to the bill.
        assertEquals("2" to 0.0, order.subOrders!!.single { it.itemName == "Sunny Farm Apple Puffs" }.let { it.itemType to it.extension!!.ACTUALLY_PRICE })
        val price = order.orderPrice!!
        // Both discounts are stored in cents and compared as a list, so their order counts too:
        // the assist credit's 1000 (¥10) comes before the gold's 1500 (¥15).
        assertEquals(listOf("Assist credit" to 1000.0, "Gold" to 1500.0), price.discountDTOList!!.map { it.discountDesc to it.discountFee })
        // 2500 = 1000 + 1500, the two discounts above, so the pay price is the original less the
        // order's own discount, the member saving and both choices, all in cents.
        assertEquals(price.originalPrice!! - price.discountFee!! - price.memberSaveFee!! - 2500, price.payPrice!!, 0.001)
    }

    @Test
    fun submitWaitsForAnAddress() {
        Jobs.signIn()
        // Replacing the token that signIn set switches the screens that follow to the buyer whose
        // phone number the server's token call is given.
        Setting.token = Jobs.server.token("13900000028") // a new buyer: no address
        val screen = OrderJobs.orderScreen(openDetail("1001", "Sunny Farm Formula Stage 1"), R.id.tv_buy, "400g")
        // This waits only for the remark box, since this buyer has no address to load.
        Jobs.await("the priced order") { screen.findViewById<View>(R.id.et_remark) != null }
        // With no address, the address area holds a single text, the prompt to add one.
        assertEquals("请添加收货地址 >", texts(screen.findViewById(R.id.container_address_no)).single())
        tap(screen.findViewById(R.id.btn_commit))
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast())
        // Without an address, the tap shows a toast and starts nothing, so the cashier is never
        // reached.
        assertNull(shadowOf(screen).peekNextStartedActivity())
    }

    @Test
    fun goldWithCentsComesOffToTheCent() {
        Jobs.signIn()
        OrderJobs.address()
        val screen = OrderJobs.orderScreen(openDetail("1001", "Sunny Farm Formula Stage 1"), R.id.tv_buy, "400g")
        Jobs.await("the priced order") { screen.findViewById<View>(R.id.container_gold).isShown && screen.findViewById<View>(R.id.et_remark) != null }
        tap(screen.findViewById(R.id.container_gold))
        val gold = dialogOf(screen, type = GoldDialog::class.java)
        tap(gold.findViewById(R.id.container_type_use))
        gold.findViewById<EditText>(R.id.et_gold).setText("2.01")
        tap(gold.findViewById(R.id.btn_confirm_order_gold_dialog))
        // The wait matches only "-¥2." so that it ends on any update; the exact check after it
        // then fails with the printed value if the cents were dropped or rounded.
        Jobs.await("the gold taken off") { screen.findViewById<TextView>(R.id.tv_gold_fee).text.startsWith("-¥2.") }
        assertEquals("-¥2.01", screen.findViewById<TextView>(R.id.tv_gold_fee).text.toString())
    }
}
