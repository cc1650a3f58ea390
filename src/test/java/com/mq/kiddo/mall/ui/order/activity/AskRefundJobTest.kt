/*
 * Drives a buyer's refund request through the real screens against the test server. It opens a
 * paid order's detail, taps the item's 退款 and builds ApplyRefundActivity from the intent that tap
 * started. It then opens the reason sheet once and closes it, reopens it, and picks the second
 * reason. Applying builds the refund's detail screen, which must show the picked reason and the
 * prefilled amount.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.order.OrderJobs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A refund asked from a paid order's detail (its item's 退款), with a reason picked from the server's list and the prefilled amount; the refund's detail shows them. */
@RunWith(RobolectricTestRunner::class)
class AskRefundJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Starts the server once for the class, so every test in it shares that server's
            // state.
            Jobs.start()
        }
    }

    @Test
    fun refundOfAPaidItem() {
        Jobs.signIn()
        val detail = OrderJobs.detail(R.id.tv_delivering, ServerCalls.paidOrder("1001", "10011"))
        // The item rows load after the detail opens, so the test waits for the 退款 text before
        // tapping it.
        Jobs.await("the item's 退款") { shownText(detail.findViewById(R.id.container_order), "退款") != null }
        tap(shownText(detail.findViewById(R.id.container_order), "退款")!!)
        // Screens here are built by the test from the intent the previous screen started, not
        // launched by the system.
        val screen = Robolectric.buildActivity(ApplyRefundActivity::class.java, Account.started(detail, ApplyRefundActivity::class.java)).setup().get()
        val amount = screen.findViewById<EditText>(R.id.et_amount)
        Jobs.await("the item to refund") { amount.text.isNotEmpty() }
        assertEquals("Sunny Farm Formula Stage 1", screen.findViewById<TextView>(R.id.tv_good_name_refund).text.toString())
        // The amount field is prefilled with the item's paid amount, 118.00, before the buyer
        // types anything.
        assertEquals("118.00", amount.text.toString())
        assertEquals("去选择", screen.findViewById<TextView>(R.id.tv_reason_refund).text.toString())

        tap(screen.findViewById(R.id.tv_reason_refund))
        Jobs.await("the reasons") { screen.supportFragmentManager.fragments.any { it is DialogFragment } }
        val first = screen.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        // The sheet must list exactly its title, the server's two reasons in order, and 取消.
        awaitShown(first.dialog!!.window!!.decorView, "the reason sheet") { it == listOf("退款原因", "Changed my mind", "Damaged in transit", "取消") }
        tap(first.dialog!!.findViewById(R.id.iv_close))
        Jobs.await("the reasons closed") { !first.isAdded }

        Thread.sleep(600) // the reason row takes one tap in 600 ms
        tap(screen.findViewById(R.id.tv_reason_refund))
        Jobs.await("the reasons") { screen.supportFragmentManager.fragments.any { it is DialogFragment } }
        val dialog = screen.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        val reasons = dialog.dialog!!.findViewById<RecyclerView>(R.id.rv)
        // Row count 2 matches the two reasons the sheet listed above.
        Jobs.await("the reason rows") { reasons.childCount == 2 }
        // Index 1 is the second reason, "Damaged in transit", the one expected on the screen after
        // the tap.
        val row = reasons.getChildAt(1)
        val tick = row.findViewById<View>(R.id.iv_reason) // small, at the row's end beside its reason
        // Checks the tick's layout: narrower than a tenth of the row, its right edge past 90% of
        // the row's width, and its top above the bottom of the reason text.
        assertTrue(tick.width < row.width / 10 && tick.right > row.width * 0.9 && tick.top < row.findViewById<View>(R.id.tv_reason).bottom)
        tap(reasons.getChildAt(1))
        assertEquals("Damaged in transit", screen.findViewById<TextView>(R.id.tv_reason_refund).text.toString())

        tap(screen.findViewById(R.id.btn_apply))
        // Applying starts the refund detail, built here from the intent the apply screen started.
        val refund = Robolectric.buildActivity(NewRefundDetailActivity::class.java, Account.started(screen, NewRefundDetailActivity::class.java)).setup().get()
        awaitShown(refund.findViewById(R.id.tv_reason_refund_detail), "the reason on the refund") { it == listOf("退款原因：Damaged in transit") }
        assertEquals("退款金额：¥118.00", refund.findViewById<TextView>(R.id.tv_amount_refund_detail).text.toString())
    }
}
