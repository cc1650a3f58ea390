/*
 * Walks a signed-in buyer with an address set up by OrderJobs.address from the mine tab's Rights
 * zone tool to a taken order for a combo. The combo's dialog, tagged COMBO, lists its goods. The
 * spec button of the goods still needing a colour opens the dialog tagged SKU, and picking Blue
 * there shows up again in the combo row. Buying then starts PlaceOrderActivity, whose total must
 * be the combo price, and committing starts WXPayEntryActivity.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.view.ViewGroup
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.dialogOf
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.fragment.fromMineTool
import com.mq.kiddo.mall.ui.order.OrderJobs
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rights-zone combo packages (from the mine tab's tools): a combo, the spec of its goods that has a choice picked, then ordered at the combo's price. */
@RunWith(RobolectricTestRunner::class)
class GoodsComboJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun comboWithAChosenSpecGoesToTheOrder() {
        Jobs.signIn()
        OrderJobs.address()
        val screen = fromMineTool("Rights zone", GoodsComboActivity::class.java)
        val list = screen.findViewById<ViewGroup>(R.id.rv_combo)
        awaitShown(list, "the combos") { it.containsAll(listOf("Starter combo", "套餐价 ¥118.00", "直降20.00元")) }
        tap(rowShowing(list, "Starter combo").findViewById(R.id.tv_combo_btn))
        val combo = dialogOf(screen, "COMBO").findViewById<ViewGroup>(R.id.rv_upgrade_pkg)
        // One goods already shows its chosen spec while the other still asks for a colour, which
        // is why only the Bricko Bath Boat row's spec is tapped next.
        awaitShown(combo, "the combo's goods") { it.containsAll(listOf("已选:1 box", "请选择Colour")) }
        tap(rowShowing(combo, "Bricko Bath Boat").findViewById(R.id.tv_goods_spec))
        val sku = dialogOf(screen, "SKU")
        tap(shownText(sku.window!!.decorView, "Blue")!!)
        tap(sku.findViewById(R.id.btn_submit))
        // Waiting on the combo list, not the SKU sheet, checks that the choice made in the sheet
        // reached the combo row.
        awaitShown(combo, "the chosen colour") { it.contains("已选:Blue") }
        tap(dialogOf(screen, "COMBO").findViewById(R.id.tv_buy))
        val place = Robolectric.buildActivity(PlaceOrderActivity::class.java, Account.started(screen, PlaceOrderActivity::class.java)).setup().get()
        awaitShown(place.findViewById(R.id.tv_calculate), "the combo's price") { it == listOf("￥118.00") } // not the goods' own
        tap(place.findViewById(R.id.btn_commit))
        Account.started(place, WXPayEntryActivity::class.java) // the order is taken: the cashier opens
    }
}
