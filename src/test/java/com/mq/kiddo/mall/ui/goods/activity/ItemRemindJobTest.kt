/*
 * End-to-end Robolectric journeys of an item's own reminders, run against the local server that
 * Jobs starts once for the class. Each test signs in, drives a screen through taps, and waits with
 * Jobs.await until the server's answer shows as a label or a toast. The SKU-sheet path needs the
 * detail loaded before its buy-alone button is tapped. The new-arrivals path opens the screen a
 * second time to prove the reminder was stored and not only drawn. The pre-hot path sets one
 * button and then drops the reminder with the same button.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.dialogOf
import com.mq.kiddo.mall.ui.goods.fragment.GoodsNewlyFragment
import com.mq.kiddo.mall.ui.goods.openDetail
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.ui.main.fragment.fromMineTool
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** An item's own reminders: restock for a sold-out size (SKU sheet), pre-sale for tomorrow's new goods (new arrivals), sale of a pre-hot goods (its detail). */
@RunWith(RobolectricTestRunner::class)
class ItemRemindJobTest {
    /**
     * One server serves the whole class, so every test signs in again for itself.
     */
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun aSoldOutSizeIsRefusedOnceThenTakesARestockReminder() {
        Jobs.signIn()
        val detail = openDetail("1003", "Bricko Starter Blocks")
        // Waits for the loaded detail and then settles pending work, so the tap below lands on a
        // bound page.
        Jobs.await("the product") { detail.mGoodsDetail != null }
        Jobs.settle()
        tap(detail.findViewById(R.id.tv_groupon_personal_buy)) // a group-buy goods: its buy-alone button
        val sheet = dialogOf(detail, "SKU").window!!.decorView
        Jobs.await("the sets") { shownText(sheet, "Large") != null }
        tap(shownText(sheet, "Large")!!)
        val button = sheet.findViewById<TextView>(R.id.btn_submit)
        // Choosing the sold-out size turns the sheet's submit button into the restock button, and
        // this label is the sign that the size has no stock.
        Jobs.await("the restock button") { button.text.toString() == "到货提醒" }

        tap(button) // the project's rule: a lacking size is refused on the first tap
        Jobs.await("the refusal") { ShadowToast.getTextOfLatestToast() == "商品库存不足，无法购买" }
        // The same button, tapped a second time, registers the reminder; a third tap must be
        // refused because the reminder already exists.
        tap(button)
        Jobs.await("the reminder taken") { ShadowToast.getTextOfLatestToast() == "操作成功" }
        tap(button)
        Jobs.await("a second reminder refused") { ShadowToast.getTextOfLatestToast() == "You will already be told when it is back" }
    }

    @Test
    fun tomorrowsNewGoodTakesAPreSaleReminder() {
        Jobs.signIn()
        // The main screen is launched so the new arrivals can be opened from the mine tab's tools,
        // the way a user reaches them.
        val main = Jobs.launch(5)
        val screen = newGoods(main)
        val tabs = screen.findViewById<ViewGroup>(R.id.tab_newly)
        // The tab texts must be exactly these two, in this order, so index 1 in the pager below is
        // tomorrow.
        awaitShown(tabs, "the tabs") { it == listOf("今日新品", "明日新品") }
        tap(rowShowing(tabs.getChildAt(0) as ViewGroup, "明日新品"))
        val pager = screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_newly)
        // Robolectric draws no frames, so each poll calls computeScroll to step the pager's
        // scroller; the page counts as turned only when item 1 is current and scrolled a full page
        // width.
        Jobs.await("the page turned") { pager.computeScroll(); pager.currentItem == 1 && pager.scrollX == pager.width } // the frames a device draws move it
        val list = tomorrow(screen)
        // Both the row and its unset reminder label must show before the tap.
        awaitShown(list, "tomorrow's goods") { it.containsAll(listOf("Bricko Bath Boat", "提醒我")) }
        tap(rowShowing(list, "Bricko Bath Boat").findViewById(R.id.tv_remind))
        awaitShown(list, "the reminder set") { it.contains("取消提醒") }
        // Settles so that the reminder request has finished before the screen is opened again.
        Jobs.settle()

        val again = newGoods(main) // opened again from the same tab
        awaitShown(again.findViewById(R.id.tab_newly), "the tabs") { "明日新品" in it }
        // The fresh screen can show the set label only if the server kept the reminder.
        awaitShown(tomorrow(again), "the reminder read back") { it.containsAll(listOf("Bricko Bath Boat", "取消提醒")) }
    }

    @Test
    fun aPreHotGoodTakesAndDropsASaleReminder() {
        Jobs.signIn()
        val detail = openDetail("1009", "Maple Wood Rattle")
        val button = detail.findViewById<TextView>(R.id.tv_pre_sale_tip)
        // Waits for all three conditions together: the loaded detail, the tip button shown, and
        // its unset label.
        Jobs.await("the reminder button") { detail.mGoodsDetail != null && button.isShown && button.text.toString() == "开售提醒" }
        tap(button)
        Jobs.await("the reminder set") { button.text.toString() == "已设置提醒" && ShadowToast.getTextOfLatestToast() == "开抢前5分钟会提醒你哦，可在消息中心中查看" }
        tap(button)
        // The second tap drops the reminder, so the label and the toast return to their unset
        // pair.
        Jobs.await("the reminder dropped") { button.text.toString() == "开售提醒" && ShadowToast.getTextOfLatestToast() == "提醒已取消，你可能会抢不到哦" }
    }

    /** The new arrivals, opened from the mine tab's tools. */
    private fun newGoods(main: android.app.Activity): GoodsNewlyActivity = fromMineTool("New goods", GoodsNewlyActivity::class.java, main)

    /**
     * Finds tomorrow's list, the new-arrivals fragment whose TYPE argument is 3. The await
     * requires its view to exist, because requireView below would throw on a fragment that has no
     * view.
     */
    private fun tomorrow(screen: GoodsNewlyActivity): RecyclerView {
        Jobs.await("tomorrow's list") { screen.supportFragmentManager.fragments.any { it is GoodsNewlyFragment && it.view != null && it.requireArguments().getInt("TYPE") == 3 } }
        return screen.supportFragmentManager.fragments.first { it is GoodsNewlyFragment && it.requireArguments().getInt("TYPE") == 3 }
            .requireView().findViewById(R.id.rv_goods_newly)
    }
}
