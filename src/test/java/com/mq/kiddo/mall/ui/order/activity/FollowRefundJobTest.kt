/*
 * Follows an open refund through the buyer's screens against the test server. openRefund creates a
 * paid order and commits a refund through direct server calls. refundDetail then reaches that
 * refund the way a buyer would, from Mine through the refund list, checking the row's texts and
 * layout before opening its detail. The tests cancel the refund and read its negotiation history,
 * change its amount within the item's cap, and, for a return agreed by the server, send the
 * parcel's carrier and tracking number. The server starts once for the class, so each test makes
 * its own refund.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.order.bean.RefundListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * An open refund in the list, its detail, the buyer cancels it, and the negotiation history shows both steps;
 * the amount is edited; an agreed return gets its parcel's carrier and tracking number.
 */
@RunWith(RobolectricTestRunner::class)
class FollowRefundJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    /** A refund-only (or, type 1, return-and-refund) request of ¥1.00 on an item paid at its member price, ¥118 (amounts in hundredths, as the app sends them). */
    private fun openRefund(type: Int = 0): String {
        // The refund is made for whoever is signed in, so signing in comes first.
        Jobs.signIn()
        val orderId = ServerCalls.paidOrder("1001", "10011")
        // The refund call needs a sub-order id, so the order is fetched and the first sub-order's
        // id is taken.
        val subOrderId = ServerCalls.post("order/getOrderById", """{"orderId":"$orderId"}""")
            .getAsJsonObject("data").getAsJsonArray("subOrders")[0].asJsonObject["subOrderId"].asString
        // refundAmount 100 is in hundredths, so it is shown as ¥1.00. The returned data string is
        // the new refund's id.
        return ServerCalls.post("refundOrder/commitRefund",
            """{"orderId":"$orderId","subOrderId":"$subOrderId","type":$type,"refundAmount":100,"content":"Changed my mind"}""")["data"].asString
    }

    /** The refund [refundId], as the buyer opens it: Mine, 退款/售后, its row in the list (checked on the way). */
    private fun refundDetail(refundId: String): NewRefundDetailActivity {
        val main = Jobs.launch(5)
        tap(main.findViewById(R.id.tv_refund))
        val list = Robolectric.buildActivity(RefundListActivity::class.java, Account.started(main, RefundListActivity::class.java)).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_list)
        // Recomputes the refund's index in the adapter's data on each call, giving -1 until the
        // list has loaded a row with this id.
        val at = { (rows.adapter as BaseQuickAdapter<*, *>?)?.data.orEmpty().indexOfFirst { (it as RefundListBean).refundOrderId == refundId } }
        Jobs.await("the refund in the list") { at() >= 0 }
        // Scrolling to the position makes the RecyclerView lay out the row. Until then
        // findViewHolderForAdapterPosition returns null.
        rows.scrollToPosition(at())
        Jobs.await("its row") { rows.findViewHolderForAdapterPosition(at()) != null }
        val row = rows.findViewHolderForAdapterPosition(at())!!.itemView
        assertEquals("售后退款", list.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertTrue(list.findViewById<View>(R.id.toolbar_title).isShown)
        // The row shows the number with its 退单号 label, the goods' name, and the refund amount of
        // 100 hundredths as ¥1.00.
        assertEquals(listOf("退单号：$refundId", "Sunny Farm Formula Stage 1", "¥1.00"), listOf(R.id.tv_refund_order_id, R.id.tv_name, R.id.tv_amount).map { row.findViewById<TextView>(it).text.toString() })
        // Destructures the four views in the order listed, so number, status, goods and amount
        // match their ids.
        val (number, status, goods, amount) = listOf(R.id.tv_refund_order_id, R.id.tv_status, R.id.iv_resource, R.id.tv_amount).map { row.findViewById<View>(it) }
        assertTrue(status.isShown && status.left > number.right && status.top < number.bottom) // the status beside the number, on top
        assertTrue(amount.left > goods.right && amount.top < goods.bottom) // the amount beside the goods
        tap(row)
        return Robolectric.buildActivity(NewRefundDetailActivity::class.java, Account.started(list, NewRefundDetailActivity::class.java)).setup().get()
    }

    @Test
    fun listDetailCancelAndHistory() {
        val detail = refundDetail(openRefund())
        // All three conditions are awaited together, because the containers can be visible before
        // the refund's reason text has arrived.
        Jobs.await("the refund detail") { detail.findViewById<View>(R.id.container_refunding).visibility == View.VISIBLE
                && detail.findViewById<View>(R.id.container_refund_detail).visibility == View.VISIBLE
                && detail.findViewById<TextView>(R.id.tv_reason_refund_detail).text.isNotEmpty() }
        assertEquals("退款原因：Changed my mind", detail.findViewById<TextView>(R.id.tv_reason_refund_detail).text.toString())
        assertEquals(listOf("退款申请已提交，请等待商家处理"), texts(detail.findViewById(R.id.container_refunding)))
        // Only membership is checked, since the detail container holds other texts besides the
        // amount.
        assertTrue("退款金额：¥1.00" in texts(detail.findViewById(R.id.container_refund_detail)))
        tap(detail.findViewById(R.id.btn_cancel))
        Jobs.await("the confirm dialog") { detail.supportFragmentManager.fragments.any { it is DialogFragment } }
        val confirm = detail.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        tap(confirm.dialog!!.findViewById(R.id.tv_ok))
        val status = detail.findViewById<TextView>(R.id.tv_status)
        // The status changes only after the cancel call returns, so the test waits for 退款关闭
        // instead of reading it right away.
        Jobs.await("the refund to close") { status.text.toString() == "退款关闭" }
        assertEquals("您主动撤销了本次退款申请", detail.findViewById<TextView>(R.id.tv_status_note).text.toString())
        // Formats today's date with the default locale and time zone, to compare against the start
        // of the closing time.
        val today = java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date())
        assertTrue(detail.findViewById<TextView>(R.id.tv_time_status).text.startsWith(today)) // closed now

        tap(detail.findViewById(R.id.container_negotiate))
        val history = Robolectric.buildActivity(NegotiateHisActivity::class.java, Account.started(detail, NegotiateHisActivity::class.java)).setup().get()
        val steps = history.findViewById<RecyclerView>(R.id.rv_list)
        // The history should hold exactly two steps: the request from openRefund and the buyer's
        // cancel.
        Jobs.await("the negotiation history") { steps.childCount == 2 }
        assertEquals("Refund requested", steps.getChildAt(0).findViewById<TextView>(R.id.tv_operate_name).text.toString())
        assertEquals("Cancelled by the buyer", steps.getChildAt(1).findViewById<TextView>(R.id.tv_operate_name).text.toString())
    }

    @Test
    fun editTheAmountWithinTheItemsCap() {
        val detail = refundDetail(openRefund())
        Jobs.await("the refund detail") { detail.findViewById<TextView>(R.id.tv_reason_refund_detail).text.isNotEmpty() } // the button is there before its refund
        tap(detail.findViewById(R.id.btn_modify))
        val edit = Robolectric.buildActivity(UpdateRefundActivity::class.java, Account.started(detail, UpdateRefundActivity::class.java)).setup().get()
        val amount = edit.findViewById<EditText>(R.id.et_amount)
        // The edit screen loads the refund before filling the field, so the test waits for the
        // amount to appear.
        Jobs.await("the refund to edit") { amount.text.isNotEmpty() }
        assertEquals("1.00", amount.text.toString())
        assertEquals("Changed my mind", edit.findViewById<TextView>(R.id.tv_reason_refund).text.toString())
        // Opens the reason sheet and dismisses it with 取消 to show that it opens and closes. The
        // reason stays as it was.
        tap(edit.findViewById(R.id.tv_reason_refund))
        Jobs.await("the reasons") { edit.supportFragmentManager.fragments.any { it is DialogFragment } }
        val reasons = edit.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        Jobs.await("the reason sheet's 取消") { reasons.dialog?.window?.decorView?.let { shownText(it, "取消") } != null }
        tap(shownText(reasons.dialog!!.window!!.decorView, "取消")!!)
        Jobs.await("the reasons closed") { !reasons.isAdded }

        // 200.00 is above the item's paid ¥118, so the screen must refuse it with a toast and stay
        // open.
        amount.setText("200.00")
        tap(edit.findViewById(R.id.btn_apply))
        assertEquals("输入退款金额大于最大退款金额，请修改", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)

        // 0.50 is within the cap, so the edit is sent and the screen finishes.
        amount.setText("0.50")
        tap(edit.findViewById(R.id.btn_apply))
        Jobs.await("the edit sent") { edit.isFinishing }
        // The detail screen below must show the new amount once the edit screen has finished.
        awaitShown(detail.findViewById(R.id.tv_amount_refund_detail), "the new amount on the refund") { it == listOf("退款金额：¥0.50") }
    }

    @Test
    fun sendTheReturnParcelOnceTheReturnIsAgreed() {
        // Type 1 asks for a return and a refund. The server agrees before the detail is opened, so
        // the detail loads already in its agreed state.
        val refundId = openRefund(type = 1)
        Jobs.server.agreeRefund(refundId)
        val detail = refundDetail(refundId)
        val send = detail.findViewById<TextView>(R.id.tv_add_refund_logistic)
        Jobs.await("the agreed return") { send.isShown && send.text.toString() == "填写退回物流" }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.container_return_wait_buyer).visibility)
        assertEquals("Returns desk, 8 Harbour Road, Ningbo", detail.findViewById<TextView>(R.id.tv_return_address).text.toString())
        tap(send)

        val parcel = Robolectric.buildActivity(RefundLogisticActivity::class.java, Account.started(detail, RefundLogisticActivity::class.java)).setup().get()
        tap(parcel.findViewById(R.id.tv_logistic_company))
        // A missing dialog counts as zero rows. The elvis binds before the comparison, so the test
        // waits until the carrier list has laid out at least one row.
        Jobs.await("the carriers") { (ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog?)?.listView?.childCount ?: 0 > 0 }
        // The first carrier row is the one the logistic container later names, SF Express.
        tap((ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog).listView.getChildAt(0))
        parcel.findViewById<EditText>(R.id.et_logistic_number).setText("SF20261217")
        tap(parcel.findViewById(R.id.btn_commit_logistic))
        Jobs.await("the parcel saved") { parcel.isFinishing }

        val logistic = detail.findViewById<View>(R.id.container_logistic)
        awaitShown(logistic, "the parcel on the refund") { it.contains("运单号：SF20261217") }
        // Once the parcel is saved, the container lists the carrier, the tracking number and the
        // button to change them, in that order.
        assertEquals(listOf("物流公司：SF Express", "运单号：SF20261217", "修改退回物流"), texts(logistic))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.container_return_wait_receive).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.container_return_wait_buyer).visibility)
    }
}
