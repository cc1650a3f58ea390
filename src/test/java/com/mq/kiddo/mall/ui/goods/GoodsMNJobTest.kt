package com.mq.kiddo.mall.ui.goods

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.rowTexts
import com.mq.kiddo.mall.ui.order.OrderJobs
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import com.mq.kiddo.mall.ui.goods.activity.GoodsMNActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 24: a "pick N for ¥M" bundle: its goods, one put in the bundle's own bag, and how many more it needs; the bag shows
 * the SKUs put in it, minus takes one out, and the full bag is ordered at the bundle's price.
 */
@RunWith(RobolectricTestRunner::class)
class GoodsMNJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun pickOneIntoTheBundleBag() {
        Jobs.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodsMNActivity::class.java).putExtra("id", "mn1")
        val screen = Robolectric.buildActivity(GoodsMNActivity::class.java, intent).setup().get()
        val list = screen.findViewById<ViewGroup>(R.id.rv_mn)
        awaitShown(list, "the bundle's goods") { it.contains("Sunny Farm Apple Puffs") }
        awaitShown(screen.findViewById(R.id.btn_buy), "how many the bundle needs") { it == listOf("还差3件") }
        rowShowing(list, "Sunny Farm Apple Puffs").findViewById<View>(R.id.iv_add_bag).performClick()
        dialogOf(screen, "SKU").findViewById<View>(R.id.btn_submit).performClick()
        awaitShown(screen.findViewById(R.id.tv_cart_num), "the bag's count") { it == listOf("1") }
        awaitShown(screen.findViewById(R.id.btn_buy), "how many more the bundle needs") { it == listOf("还差2件") }
    }

    @Test
    fun theBagsSkusOrderedAtTheBundlePrice() {
        Jobs.signIn()
        OrderJobs.address()
        ServerCalls.post("mnPackage/addMarketShoppingCart", """{"itemId":"1001","skuId":"10012","quantity":1,"marketId":"mn1","type":"1"}""")
        ServerCalls.post("mnPackage/addMarketShoppingCart", """{"itemId":"1002","skuId":"10021","quantity":2,"marketId":"mn1","type":"1"}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodsMNActivity::class.java).putExtra("id", "mn1")
        val screen = Robolectric.buildActivity(GoodsMNActivity::class.java, intent).setup().get()
        awaitShown(screen.findViewById(R.id.tv_cart_num), "the bag's count") { it == listOf("3") }
        screen.findViewById<View>(R.id.iv_cart).performClick()
        val bag = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_cart_bag)
        Jobs.await("the bag's SKUs") { rowTexts(bag, R.id.tv_cart_sku) == listOf("800g", "1 bag") }
        rowShowing(bag, "Sunny Farm Formula Stage 1").findViewById<View>(R.id.iv_cart_num_minus).performClick()
        awaitShown(screen.findViewById(R.id.btn_buy), "one more needed") { it == listOf("还差1件") }
        Jobs.await("the formula out of the bag") { rowTexts(bag, R.id.tv_cart_sku) == listOf("1 bag") }
        rowShowing(bag, "Sunny Farm Apple Puffs").findViewById<View>(R.id.iv_cart_num_plus).performClick()
        awaitShown(screen.findViewById(R.id.btn_buy), "a full bag") { it == listOf("去结算") }
        screen.findViewById<View>(R.id.btn_buy).performClick()
        val order = Robolectric.buildActivity(PlaceOrderActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        awaitShown(order.findViewById(R.id.tv_calculate), "the bundle's price") { it == listOf("￥45.00") } // the member's price for 3
        order.findViewById<View>(R.id.btn_commit).performClick()
        Jobs.await("the cashier") { shadowOf(order).peekNextStartedActivity() != null }
        assertEquals(4500.0, OrderJobs.order(shadowOf(order).nextStartedActivity.getStringExtra("orderId")!!).orderPrice!!.payPrice!!, 0.001)
        assertEquals("[]", ServerCalls.post("mnPackage/queryMarketShoppingCart", """{"marketId":"mn1","type":"1"}""")["data"].toString()) // ordered, the bag is empty
    }
}
