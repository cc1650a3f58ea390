package com.mq.kiddo.mall.ui.groupon.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 37: a group-buy the user started and paid shows in "my group-buys" as waiting; its detail counts who is missing and offers the invite. */
@RunWith(RobolectricTestRunner::class)
class GroupBuyJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.server
        }
    }

    @Test
    fun myStartedGroupBuyAndItsDetail() {
        Jobs.signIn()
        val orderId = ServerCalls.post("order/commitOrder", """{"itemList":[{"itemId":"g3","skuId":"s31","amount":1}],"grouponTemplateId":"t1",
            "deliveryInfo":{"receiverName":"Lily","receiverPhone":"${Jobs.PHONE}","detail":"1 Lake Road"}}""").getAsJsonObject("data")["orderId"].asString
        ServerCalls.post("pay/accountPay", """{"orderId":"$orderId","password":"123456"}""")

        val mine = Robolectric.buildActivity(MyGrouponActivity::class.java).setup().get()
        Jobs.await("my group-buys") { mine.findViewById<RecyclerView>(R.id.rv_groupon)?.getChildAt(0) != null }
        val rows = mine.findViewById<RecyclerView>(R.id.rv_groupon)
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_order_number).text.toString() == "订单编号：$orderId" }
        assertEquals("待成团", row.findViewById<TextView>(R.id.tv_groupon_status).text.toString())
        assertEquals("Bricko Starter Blocks", row.findViewById<TextView>(R.id.tv_item_name).text.toString())
        row.performClick()

        val detail = Robolectric.buildActivity(GrouponDetailActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        val status = detail.findViewById<TextView>(R.id.tv_status)
        Jobs.await("the group-buy detail") { status.text.isNotEmpty() }
        assertEquals("待成团", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(status.text.toString(), status.text.startsWith("还差1人成团"))
        assertEquals("立即邀请好友参团", detail.findViewById<TextView>(R.id.btn_single).text.toString())
    }
}
