/*
 * Walks two member upgrade flows end to end against whatever Jobs.start sets up, once for the
 * class. Each test signs in and opens its screen from the mine tab's tools. It then drives dialog
 * fragments found by tag: "UPGRADE_PKG" for the bag's goods, "SKU" for spec sheets, and any other
 * tag for the order confirmation. Placing the order starts PlaceOrderActivity, which is built from
 * the intent the screen started, and each test ends by reading the price it shows.
 */
package com.mq.kiddo.mall.ui.component

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.component.activity.MemberUpgradePackageActivity
import com.mq.kiddo.mall.ui.component.activity.OptionalUpdateActivity
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.dialogsUp
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.fragment.fromMineTool
import com.mq.kiddo.mall.ui.main.fragment.swipeTo
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * From the mine tab's tools: a grade's gift bag, its goods' specs picked, is ordered at the bag's price with no
 * giveaway; the optional upgrade's goods go into its bag.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradePackageJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    /** The shown dialog fragment that [found] picks, in the screen or any of its fragments. */
    private fun dialog(screen: FragmentActivity, what: String, found: (DialogFragment) -> Boolean): View {
        // Waits for a match first, since dialog fragments show asynchronously; last then takes the
        // newest match when older ones are still up.
        Jobs.await(what) { dialogsUp(screen).any(found) }
        return dialogsUp(screen).last(found).dialog!!.window!!.decorView
    }

    @Test
    fun aGiftBagIsOrderedAtItsPrice() {
        Jobs.signIn()
        val screen = fromMineTool("Gift bags", MemberUpgradePackageActivity::class.java)
        val bags = screen.findViewById<ViewGroup>(R.id.rv_package)
        awaitShown(bags, "the grade's gift bag") { it.contains("Partner gift bag") }
        tap(rowShowing(bags, "Partner gift bag").findViewById(R.id.tv_goods_buy))
        val bag = dialog(screen, "the gift bag's goods") { it.tag == "UPGRADE_PKG" }
        // Each goods' spec is chosen through its own SKU sheet. Waiting for the spec text to
        // appear in the bag keeps the next tap from racing the sheet's result.
        for ((goods, spec) in listOf("Sunny Farm Formula Stage 1" to "800g", "Bricko Bath Boat" to "Blue")) {
            tap(rowShowing(bag.findViewById(R.id.rv_combo), goods).findViewById(R.id.tv_sku))
            val sheet = dialog(screen, "the SKU sheet of $goods") { it.tag == "SKU" }
            tap(shownText(sheet, spec)!!)
            tap(sheet.findViewById(R.id.btn_submit))
            awaitShown(bag, "$spec chosen") { texts -> texts.any { spec in it } }
        }
        tap(bag.findViewById(R.id.tv_buy))
        // The confirmation is picked by exclusion, as the dialog tagged neither as the bag nor as
        // a SKU sheet.
        val confirm = dialog(screen, "the order confirmation") { it.tag != "UPGRADE_PKG" && it.tag != "SKU" }
        // The service agreement is ticked before the order is placed.
        tap(confirm.findViewById(R.id.iv_service_protocol))
        tap(confirm.findViewById(R.id.btn_place_order))
        // Built from the intent the screen just started, as it would be on a device.
        val order = Robolectric.buildActivity(PlaceOrderActivity::class.java, Account.started(screen, PlaceOrderActivity::class.java)).setup().get()
        awaitShown(order.findViewById(R.id.tv_calculate), "the bag's price") { it == listOf("￥399.00") }
        // The failure message is the order screen's full text, so a failure shows what the screen
        // held.
        assertFalse(texts(order.window.decorView).toString(), "Sunny Farm Apple Puffs" in texts(order.window.decorView)) // no giveaway
    }

    @Test
    fun anOptionalUpgradeCostsWhatItsThresholdCounted() {
        Jobs.signIn()
        val screen = fromMineTool("Upgrade", OptionalUpdateActivity::class.java)
        awaitShown(screen.findViewById(R.id.tv_title), "the grade's title") { it == listOf("升级推荐官") }
        val list = screen.findViewById<ViewGroup>(R.id.rv_optional)
        awaitShown(list, "the package's goods") { it.contains("Sunny Farm Apple Puffs") }
        tap(rowShowing(list, "Sunny Farm Apple Puffs").findViewById(R.id.iv_add_cart_bag))
        // The sheet's default spec is submitted unchanged.
        tap(dialog(screen, "the puffs' SKU sheet") { it.tag == "SKU" }.findViewById(R.id.btn_submit))
        awaitShown(screen.findViewById(R.id.tv_cart_num), "the bag's count") { it == listOf("1") }
        tap(screen.findViewById(R.id.iv_cart)) // the cart panel: its bag and 去结算 in the window, the veil closes it
        val cart = screen.findViewById<ViewGroup>(R.id.rv_cart)
        awaitShown(cart, "the bag in the cart") { "1 bag" in it }
        for (v in listOf(rowShowing(cart, "1 bag"), screen.findViewById(R.id.tv_clear), screen.findViewById<View>(R.id.btn_buy_optional)))
            // A view counts as fully shown only when it has a global visible rect whose height
            // equals its own height; a row or button cut off by the window's edge fails.
            assertTrue("${texts(v)} cut off", android.graphics.Rect().let { v.getGlobalVisibleRect(it) && it.height() == v.height })
        // While the button is disabled, its current background color must differ from this fixed
        // ARGB value.
        assertNotEquals("去结算 disabled looks enabled", 0xFFFF4D4F.toInt(), (screen.findViewById<View>(R.id.btn_buy_optional).background.current as GradientDrawable).color!!.defaultColor)
        tap(screen.findViewById(R.id.view_empty))
        swipeTo(list as androidx.recyclerview.widget.RecyclerView, "Bricko Starter Blocks")
        tap(rowShowing(list, "Bricko Starter Blocks").findViewById(R.id.iv_add_cart_bag))
        val sheet = dialog(screen, "the blocks' SKU sheet") { it.tag == "SKU" }
        tap(shownText(sheet, "Small")!!)
        // Three taps on the plus raise the quantity to four, which is the count used in the amount
        // below.
        repeat(3) { tap(sheet.findViewById(R.id.iv_plus)) }
        tap(sheet.findViewById(R.id.btn_submit))
        awaitShown(screen.findViewById(R.id.tv_amount), "the threshold passed") { it == listOf("已选择415.90元") } // 4 x 99 + 19.90, the sale prices
        // The bar counts bags, two, not the units inside them.
        awaitShown(screen.findViewById<View>(R.id.ll_bottom).findViewById(R.id.tv_cart_num), "the bar's count of bags") { it == listOf("2") }
        tap(screen.findViewById(R.id.btn_buy_optional))
        val confirm = dialog(screen, "the order confirmation") { it.tag != "SKU" }
        tap(confirm.findViewById(R.id.iv_service_protocol))
        tap(confirm.findViewById(R.id.btn_place_order))
        val order = Robolectric.buildActivity(PlaceOrderActivity::class.java, Account.started(screen, PlaceOrderActivity::class.java)).setup().get()
        // The order carries the same amount the screen showed once the threshold was passed.
        awaitShown(order.findViewById(R.id.tv_calculate), "the price counted") { it == listOf("￥415.90") }
    }
}
