package com.mq.kiddo.mall.ui.order.activity

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 35: a refund asked on a paid item, with a reason picked from the server's list and the prefilled amount. */
@RunWith(RobolectricTestRunner::class)
class AskRefundJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun refundOfAPaidItem() {
        Jobs.signIn()
        val orderId = ServerCalls.paidOrder("1001", "10011")
        val subOrderId = ServerCalls.post("order/getOrderById", """{"orderId":"$orderId"}""")
            .getAsJsonObject("data").getAsJsonArray("subOrders")[0].asJsonObject["subOrderId"].asString

        val intent = Intent(RuntimeEnvironment.getApplication(), ApplyRefundActivity::class.java)
            .putExtra("subOrderId", subOrderId).putExtra("deliveryFee", 0.0)
        val screen = Robolectric.buildActivity(ApplyRefundActivity::class.java, intent).setup().get()
        val amount = screen.findViewById<EditText>(R.id.et_amount)
        Jobs.await("the item to refund") { amount.text.isNotEmpty() }
        assertEquals("Sunny Farm Formula Stage 1", screen.findViewById<TextView>(R.id.tv_good_name_refund).text.toString())
        assertEquals("118.00", amount.text.toString())

        screen.findViewById<TextView>(R.id.tv_reason_refund).performClick()
        Jobs.await("the reasons") { screen.supportFragmentManager.fragments.any { it is DialogFragment } }
        val dialog = screen.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        val reasons = dialog.dialog!!.findViewById<RecyclerView>(R.id.rv)
        Jobs.await("the reason rows") { reasons.childCount == 2 }
        reasons.getChildAt(1).performClick()
        assertEquals("Damaged in transit", screen.findViewById<TextView>(R.id.tv_reason_refund).text.toString())

        screen.findViewById<TextView>(R.id.btn_apply).performClick()
        Jobs.await("the refund detail to open") { shadowOf(screen).peekNextStartedActivity() != null }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(NewRefundDetailActivity::class.java.name, next.component!!.className)
        val refund = ServerCalls.post("refundOrder/queryDetails", """{"refundOrderId":"${next.getStringExtra("refundOrderId")}"}""").getAsJsonObject("data")
        assertEquals("Damaged in transit", refund["content"].asString)
        assertEquals(11800.0, refund["refundAmount"].asDouble, 0.001)
    }
}
