package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.ui.goods.openDetail
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.fragment.GoodsNewlyFragment
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 12, an item's own reminders: restock for a sold-out size (SKU sheet), pre-sale for tomorrow's new goods (new arrivals). */
@RunWith(RobolectricTestRunner::class)
class ItemRemindJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun aSoldOutSizeTakesARestockReminder() {
        Jobs.signIn()
        val detail = openDetail("1003", "Bricko Starter Blocks")
        Jobs.await("the product") { detail.mGoodsDetail != null }
        detail.findViewById<View>(R.id.tv_groupon_personal_buy).performClick() // a group-buy goods: its buy-alone button
        Jobs.await("the SKU sheet") { detail.supportFragmentManager.fragments.any { it is SkuDialog && it.view != null } }
        val sheet = detail.supportFragmentManager.fragments.first { it is SkuDialog }.requireView()
        Jobs.await("the sets") { find(sheet, "Large") != null }
        find(sheet, "Large")!!.performClick()
        val button = sheet.findViewById<TextView>(R.id.btn_submit)
        Jobs.await("the restock button") { button.text.toString() == "到货提醒" }

        button.performClick()
        Jobs.await("the reminder taken") { ShadowToast.getTextOfLatestToast() == "操作成功" }
        // the server holds it: a second one for the item is refused
        val again = runCatching { ServerCalls.post("item/addItemGoodRemind", """{"itemId":"1003","skuId":"10032"}""") }.exceptionOrNull()
        assertTrue(again.toString(), again?.message.orEmpty().contains("already be told"))
    }

    @Test
    fun tomorrowsNewGoodTakesAPreSaleReminder() {
        Jobs.signIn()
        val screen = Robolectric.buildActivity(GoodsNewlyActivity::class.java).setup().get()
        val tabs = screen.findViewById<ViewGroup>(R.id.tab_newly)
        awaitShown(tabs, "the tabs") { it == listOf("今日新品", "明日新品") }
        rowShowing(tabs.getChildAt(0) as ViewGroup, "明日新品").performClick()
        val list = tomorrow(screen)
        awaitShown(list, "tomorrow's goods") { it.containsAll(listOf("Bricko Bath Boat", "提醒我")) }
        rowShowing(list, "Bricko Bath Boat").findViewById<View>(R.id.tv_remind).performClick()
        Jobs.await("the server to hold the reminder") {
            ServerCalls.post("item/queryItemPreHotRemindStatus", """{"itemId":"1005"}""")["data"].asBoolean
        }

        val again = Robolectric.buildActivity(GoodsNewlyActivity::class.java).setup().get()
        awaitShown(again.findViewById(R.id.tab_newly), "the tabs") { "明日新品" in it }
        awaitShown(tomorrow(again), "the reminder read back") { it.containsAll(listOf("Bricko Bath Boat", "取消提醒")) }
    }

    private fun tomorrow(screen: GoodsNewlyActivity): RecyclerView {
        Jobs.await("tomorrow's list") { screen.supportFragmentManager.fragments.any { it is GoodsNewlyFragment && it.view != null && it.requireArguments().getInt("TYPE") == 3 } }
        return screen.supportFragmentManager.fragments.first { it is GoodsNewlyFragment && it.requireArguments().getInt("TYPE") == 3 }
            .requireView().findViewById(R.id.rv_goods_newly)
    }

    private fun find(view: View, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
