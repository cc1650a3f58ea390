package com.mq.kiddo.mall.ui.groupon.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.ui.goods.dialogOf
import com.mq.kiddo.mall.ui.goods.openDetail
import com.mq.kiddo.mall.ui.groupon.adapter.GrouponAdapter
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.order.OrderJobs
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 37: a group-buy the user started from the goods' detail and paid shows in "my group-buys" as waiting; its detail counts who is missing
 * and offers the invite, which opens the share sheet. Paid at the cashier, a new group's page opens from the order; a formed group's 查看订单 opens the user's order in it.
 */
@RunWith(RobolectricTestRunner::class)
class GroupBuyJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun myStartedGroupBuyAndItsDetail() {
        Jobs.signIn()
        OrderJobs.address()
        val place = OrderJobs.orderScreen(openDetail("1003", "Bricko Starter Blocks"), R.id.tv_groupon_open, "Small") // 我要开团
        Jobs.await("the order at the group price") { place.findViewById<TextView>(R.id.tv_calculate).text.toString() == "￥79.00" }
        place.findViewById<View>(R.id.btn_commit).performClick()
        val orderId = Account.started(place, WXPayEntryActivity::class.java).getStringExtra("orderId")!!
        ServerCalls.pay(orderId)

        val mine = Robolectric.buildActivity(MyGrouponActivity::class.java).setup().get()
        val rows = { mine.findViewById<RecyclerView>(R.id.rv_groupon) }
        val at = { (rows()?.adapter as GrouponAdapter?)?.data.orEmpty().indexOfFirst { it.orderDTO?.orderId == orderId } }
        Jobs.await("my group-buys") { at() >= 0 }
        rows().scrollToPosition(at())
        Jobs.await("its row") { rows().findViewHolderForAdapterPosition(at()) != null }
        val row = rows().findViewHolderForAdapterPosition(at())!!.itemView
        assertEquals("待成团", row.findViewById<TextView>(R.id.tv_groupon_status).text.toString())
        assertEquals("Bricko Starter Blocks", row.findViewById<TextView>(R.id.tv_item_name).text.toString())
        row.performClick()

        val detail = Robolectric.buildActivity(GrouponDetailActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        val status = detail.findViewById<TextView>(R.id.tv_status)
        Jobs.await("the group-buy detail") { status.text.isNotEmpty() }
        assertEquals("待成团", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(status.text.toString(), status.text.startsWith("还差1人成团"))
        assertEquals("立即邀请好友参团", detail.findViewById<TextView>(R.id.btn_single).text.toString())
        detail.findViewById<TextView>(R.id.btn_single).performClick()
        assertEquals("Bricko Starter Blocks", dialogOf(detail, "SHARE").findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun payingANewGroupAtTheCashierOpensItsPage() {
        Jobs.signIn()
        val placed = ServerCalls.post("order/commitOrder", """{"itemList":[{"itemId":"1003","skuId":"10031","amount":2}],"grouponTemplateId":"7001",
            "deliveryInfo":{"receiverName":"Lily","receiverPhone":"${Jobs.PHONE}","detail":"2 Hill Road"}}""").getAsJsonObject("data")
        Jobs.server.topUp(Jobs.PHONE, placed["payPrice"].asDouble)
        val intent = Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity::class.java).putExtra("orderId", placed["orderId"].asString)
            .putExtra("payPrice", placed["payPrice"].asDouble).putExtra("isGroupon", true).putExtra("templateId", "7001").putExtra("grouponId", "")
        val cashier = Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get()
        Jobs.await("the balance") { cashier.findViewById<TextView>(R.id.tv_balance_amount).text.isNotEmpty() }
        OrderJobs.payWithBalance(cashier, "123456")
        Jobs.await("the group's page") { shadowOf(cashier).peekNextStartedActivity() != null }

        val page = Robolectric.buildActivity(GrouponDetailActivity::class.java, shadowOf(cashier).nextStartedActivity).setup().get()
        val status = page.findViewById<TextView>(R.id.tv_status)
        Jobs.await("the new group") { status.text.isNotEmpty() }
        assertEquals("支付成功", page.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(status.text.toString(), status.text.startsWith("还差1人成团"))
    }

    @Test
    fun joiningTheLastPlaceFormsTheGroup() {
        Setting.token = Jobs.server.token("13800000002")
        val grouponId = ServerCalls.post("groupon/freeGroupon", """{"itemId":"1003","templateId":"7001","grouponType":"1"}""")["data"].asString
        Jobs.signIn()
        val orderId = ServerCalls.paid("""{"itemList":[{"itemId":"1003","skuId":"10031","amount":1}],"grouponId":"$grouponId","grouponTemplateId":"7001",
            "deliveryInfo":{"receiverName":"Lily","receiverPhone":"${Jobs.PHONE}","detail":"1 Lake Road"}}""")

        val intent = Intent(RuntimeEnvironment.getApplication(), GrouponDetailActivity::class.java).putExtra("grouponId", grouponId)
        val detail = Robolectric.buildActivity(GrouponDetailActivity::class.java, intent).setup().get()
        val status = detail.findViewById<TextView>(R.id.tv_status)
        Jobs.await("the group-buy detail") { status.text.isNotEmpty() }
        assertEquals("已成团", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("恭喜你拼团成功！", status.text.toString())
        assertEquals("查看订单", detail.findViewById<TextView>(R.id.btn_double_right).text.toString())
        detail.findViewById<View>(R.id.btn_double_right).performClick()
        val order = shadowOf(detail).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, order.component!!.className)
        assertEquals(orderId, order.getStringExtra("orderId"))
    }
}
