/*
 * End-to-end group-buy journeys under Robolectric with native graphics, so colours and drawables
 * are real, run against the server that Jobs starts once for the class. The first test opens a
 * group from the goods detail, pays at the cashier through the pending-order route, and reaches
 * the new group's page. The second test sets up its groups directly through ServerCalls, first as
 * another user and then as the signed-in one, and checks them in my group-buys. Each next screen
 * is built by hand from the intent the tap fired, read through Account.started, because
 * Robolectric does not launch activities by itself.
 */
package com.mq.kiddo.mall.ui.groupon.activity

import android.content.ClipboardManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.dialogOf
import com.mq.kiddo.mall.ui.goods.openDetail
import com.mq.kiddo.mall.ui.groupon.adapter.GrouponAdapter
import com.mq.kiddo.mall.ui.groupon.fromMine
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.order.OrderJobs
import com.mq.kiddo.mall.ui.order.activity.MyOrderActivity
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The goods' detail shows the open groups to join (去参团); a group-buy started from the goods' detail (我要开团) and paid at the cashier (the balance is offered from 待付款) opens the new group's page, which counts
 * who is missing and offers the invite (the share sheet); a group the user joined and filled shows in "my group-buys" as formed
 * (复制 copies its order number), and its page's 查看订单 opens the user's order; a group the user opened and paid for invites from its row (邀请好友).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GroupBuyJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Started once for the class; the tests share its state, so each one sets up its own
            // data.
            Jobs.start()
        }
    }

    @Test
    fun startAGroupPayAtTheCashierAndInvite() {
        Jobs.signIn()
        // The order screen needs a delivery address, and the balance topped up here pays the order
        // later.
        OrderJobs.address()
        Jobs.server.topUp(Jobs.PHONE, 7900.0)
        val detail = openDetail("1003", "Bricko Starter Blocks")
        val strip = detail.findViewById<View>(R.id.vf_random_groupon) // the open groups a buyer can join
        // Tom's group still lacks one member, so the strip offers to join it.
        awaitShown(strip, "Tom's open group") { it.containsAll(listOf("Tom", "只差1人成团", "去参团")) }
        // Asks the page to bring the strip fully on screen before the countdown next to it is
        // read.
        strip.requestRectangleOnScreen(android.graphics.Rect(0, 0, strip.width, strip.height), true)
        val digits = detail.findViewById<TextView>(R.id.tv_groupon_ss) // the group-buy's countdown on its red strip: orange digits on white chips, white words
        Jobs.await("the group-buy countdown") { digits.text.isNotEmpty() }
        // Checks the digits' own text colour and the solid fill of their chip, read from the
        // GradientDrawable background.
        assertEquals(listOf(0xFFFF5B00.toInt(), Color.WHITE), listOf(digits.currentTextColor, (digits.background as GradientDrawable).color!!.defaultColor))
        assertEquals(listOf(Color.WHITE, Color.WHITE), listOf(R.id.tv_groupon_type, R.id.tv_groupon_price).map { detail.findViewById<TextView>(it).currentTextColor })
        // Reaches the order screen through the detail's open-group button, with the Small size
        // chosen.
        val place = OrderJobs.orderScreen(detail, R.id.tv_groupon_open, "Small") // 我要开团
        // The total must show the group price before the order is committed.
        Jobs.await("the order at the group price") { place.findViewById<TextView>(R.id.tv_calculate).text.toString() == "￥79.00" }
        tap(place.findViewById(R.id.btn_commit))
        val first = Robolectric.buildActivity(WXPayEntryActivity::class.java, Account.started(place, WXPayEntryActivity::class.java)).setup().get()
        // Right after ordering, the cashier shows Alipay and hides the balance; the balance
        // appears only when paying from the pending order.
        assertTrue(first.findViewById<View>(R.id.rb_ali).isShown && !first.findViewById<View>(R.id.cl_balance_pay).isShown) // right after ordering: Alipay only
        first.onBackPressed() // the balance is offered from 待付款: back, 确认离开, the order's 去支付
        // Back raises a leave dialog fragment, and its dialog exists only once it is shown, hence
        // the wait.
        Jobs.await("the leave dialog") { first.supportFragmentManager.fragments.any { it is DialogFragment && it.dialog != null } }
        tap((first.supportFragmentManager.fragments.first { it is DialogFragment } as DialogFragment).dialog!!.findViewById(R.id.tv_leave))
        // Leaving lands on my orders, built from the intent that the leave started.
        val orders = Robolectric.buildActivity(MyOrderActivity::class.java, Account.started(first, MyOrderActivity::class.java)).setup().get()
        // The pending order is the one whose id the first cashier was started with.
        tap(OrderJobs.row(orders, first.intent.getStringExtra("orderId")!!).findViewById(R.id.tv_pay))
        val cashier = Robolectric.buildActivity(WXPayEntryActivity::class.java, Account.started(orders, WXPayEntryActivity::class.java)).setup().get()
        // Waits for the balance to load before paying with it.
        Jobs.await("the balance") { cashier.findViewById<TextView>(R.id.tv_balance_amount).text.isNotEmpty() }
        OrderJobs.payWithBalance(cashier, "123456")

        // Paying starts the group's page, and its status fills in once the group has loaded.
        val page = Robolectric.buildActivity(GrouponDetailActivity::class.java, Account.started(cashier, GrouponDetailActivity::class.java)).setup().get()
        val status = page.findViewById<TextView>(R.id.tv_status)
        Jobs.await("the new group") { status.text.isNotEmpty() }
        assertEquals("支付成功", page.findViewById<TextView>(R.id.tv_title).text.toString())
        // Only the start of the status is checked; on failure, the assertion message shows the
        // whole text.
        assertTrue(status.text.toString(), status.text.startsWith("还差1人成团"))
        assertEquals("Bricko Starter Blocks", page.findViewById<TextView>(R.id.tv_good_content).text.toString())
        tap(page.findViewById(R.id.btn_single)) // 立即邀请好友参团
        // The invite opens the share sheet tagged SHARE, which names the goods.
        val sheet = dialogOf(page, "SHARE")
        assertEquals("Bricko Starter Blocks", sheet.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun aFormedGroupInMyGroupBuysOpensMyOrder() {
        // Acts first as another user: with that user's token, the server opens a free group for
        // item 1003 and returns the group's id.
        Setting.token = Jobs.server.token("13800000002")
        val grouponId = ServerCalls.post("groupon/freeGroupon", """{"itemId":"1003","templateId":"7001","grouponType":"1"}""")["data"].asString
        // Signing in switches back to the test user, who then pays into that group; this fills it,
        // as the 已成团 checks below expect.
        Jobs.signIn()
        val orderId = ServerCalls.paid("""{"itemList":[{"itemId":"1003","skuId":"10031","amount":1}],"grouponId":"$grouponId","grouponTemplateId":"7001",
            "deliveryInfo":{"receiverName":"Lily","receiverPhone":"${Jobs.PHONE}","detail":"1 Lake Road"}}""")
        // With no grouponId, this paid order opens a new group of the user's own instead, which
        // stays open.
        val opened = ServerCalls.paid("""{"itemList":[{"itemId":"1003","skuId":"10031","amount":1}],"grouponTemplateId":"7001",
            "deliveryInfo":{"receiverName":"Lily","receiverPhone":"${Jobs.PHONE}","detail":"1 Lake Road"}}""") // a group of the user's own, still open

        val mine = fromMine(R.id.tv_groupon, MyGrouponActivity::class.java)
        // Kept as a lambda, so every read fetches the list view anew.
        val rows = { mine.findViewById<RecyclerView>(R.id.rv_groupon) }
        // Finds an order's row: it waits until the adapter data holds the order, scrolls there so
        // a holder gets bound, waits for that holder, and returns its item view. The index is
        // recomputed on each use instead of being kept.
        val rowOf = { id: String ->
            val at = { (rows()?.adapter as GrouponAdapter?)?.data.orEmpty().indexOfFirst { it.orderDTO?.orderId == id } }
            Jobs.await("my group-buys") { at() >= 0 }
            rows().scrollToPosition(at())
            Jobs.await("its row") { rows().findViewHolderForAdapterPosition(at()) != null }
            rows().findViewHolderForAdapterPosition(at())!!.itemView
        }
        val row = rowOf(orderId)
        assertEquals("已成团", row.findViewById<TextView>(R.id.tv_groupon_status).text.toString())
        assertEquals("Bricko Starter Blocks", row.findViewById<TextView>(R.id.tv_item_name).text.toString())
        tap(row.findViewById(R.id.tv_copy)) // 复制: the order number
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        // The clipboard must hold the order id itself.
        assertEquals(orderId, mine.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        tap(row)

        // Tapping the formed row starts its group page.
        val detail = Robolectric.buildActivity(GrouponDetailActivity::class.java, Account.started(mine, GrouponDetailActivity::class.java)).setup().get()
        val status = detail.findViewById<TextView>(R.id.tv_status)
        Jobs.await("the group-buy detail") { status.text.isNotEmpty() }
        assertEquals("已成团", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("恭喜你拼团成功！", status.text.toString())
        assertEquals("查看订单", detail.findViewById<TextView>(R.id.btn_double_right).text.toString())
        tap(detail.findViewById<View>(R.id.btn_double_right))
        // 查看订单 must start the order detail for the same order id.
        assertEquals(orderId, Account.started(detail, OrderDetailActivity::class.java).getStringExtra("orderId"))

        // The user's own unfilled group is reached with the same helper.
        val open = rowOf(opened)
        assertEquals("待成团", open.findViewById<TextView>(R.id.tv_groupon_status).text.toString())
        tap(open.findViewById(R.id.tv_invite)) // 邀请好友: the share sheet
        // The share sheet sits two fragment levels down: each page fragment's child fragments hold
        // the tagged dialog fragment in their own child manager.
        Jobs.await("the share sheet") { mine.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .any { (it.childFragmentManager.findFragmentByTag("SHARE") as DialogFragment?)?.dialog != null } }
    }
}
