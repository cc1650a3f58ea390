package com.mq.kiddo.mall.ui.goods

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.activity.GoodsMNActivity
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.fragment.fromMineTool
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A "pick N for ¥M" bundle, opened from the mine tab's tools: goods go into the bundle's own bag through the SKU sheet,
 * the bag counts how many more the bundle needs, its rows show the SKUs, plus and minus change them, and the full bag is ordered
 * at the bundle's price.
 */
@RunWith(RobolectricTestRunner::class)
class GoodsMNJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    private val rusks = "Sunny Farm Rice Rusks" // not the apple puffs: they are in a distributor group-buy, whose sheet buys rather than bags
    private val milk = "Sunny Farm Formula Stage 1"

    @Test
    fun aFullBagIsOrderedAtTheBundlePrice() {
        Jobs.signIn()
        val screen = fromMineTool("Pick 3 snacks", GoodsMNActivity::class.java)
        val list = screen.findViewById<ViewGroup>(R.id.rv_mn)
        awaitShown(list, "the bundle's goods") { it.containsAll(listOf(rusks, milk)) }
        awaitShown(screen.findViewById(R.id.btn_buy), "how many the bundle needs") { it == listOf("还差3件") }
        intoBag(screen, rusks, "1 box")
        awaitShown(screen.findViewById(R.id.btn_buy), "how many more the bundle needs") { it == listOf("还差2件") }
        intoBag(screen, milk, "800g")
        awaitShown(screen.findViewById(R.id.tv_cart_num), "the bag's count") { it == listOf("2") }

        tap(screen.findViewById(R.id.iv_cart))
        val bag = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_cart_bag)
        awaitShown(bag, "the bag's SKUs") { it.containsAll(listOf("800g", "1 box")) }
        tap(rowShowing(bag, milk).findViewById(R.id.iv_remove))
        awaitShown(bag, "the formula out of the bag") { "1 box" in it && "800g" !in it }
        awaitShown(screen.findViewById(R.id.btn_buy), "two more needed") { it == listOf("还差2件") }
        tap(rowShowing(bag, rusks).findViewById(R.id.iv_add))
        awaitShown(screen.findViewById(R.id.btn_buy), "one more needed") { it == listOf("还差1件") }
        Thread.sleep(600) // the bag's buttons take one tap in 600 ms
        tap(rowShowing(bag, rusks).findViewById(R.id.iv_add))
        awaitShown(screen.findViewById(R.id.btn_buy), "a full bag") { it == listOf("去结算") }
        tap(screen.findViewById(R.id.btn_buy))
        val order = Robolectric.buildActivity(PlaceOrderActivity::class.java, Account.started(screen, PlaceOrderActivity::class.java)).setup().get()
        awaitShown(order.findViewById(R.id.tv_calculate), "the bundle's price") { it == listOf("￥45.00") } // the member's price for 3
    }

    /** Taps the bag button of [goods]'s row, picks [spec] on the SKU sheet and confirms it. */
    private fun intoBag(screen: GoodsMNActivity, goods: String, spec: String) {
        tap(rowShowing(screen.findViewById(R.id.rv_mn), goods).findViewById<View>(R.id.iv_add_bag))
        val sheet = dialogOf(screen, "SKU").window!!.decorView
        Jobs.await("the sheet's $spec") { shownText(sheet, spec) != null }
        if (!shownText(sheet, spec)!!.isSelected) tap(shownText(sheet, spec)!!)
        tap(sheet.findViewById(R.id.btn_submit))
        Jobs.await("the sheet closed") { screen.supportFragmentManager.findFragmentByTag("SKU") == null }
    }
}
