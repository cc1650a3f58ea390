/*
 * Covers the order user asked for on imported goods, against the test server. The first test opens
 * the order screen for a direct buy, goes to the order user list and adds a user. It picks that
 * user and hands the list's result back to the order screen by hand, then submits and confirms the
 * pop-up. Finally it checks the cashier amount and the order user on the new order's detail. The
 * second test checks that a name made only of spaces is refused. Both share one server started for
 * the class, so the second may find an order user already picked.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ListenerDialog
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.dialogOf
import com.mq.kiddo.mall.ui.goods.openDetail
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.order.OrderJobs
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Buying an imported goods, the order screen asks for the order user; the buyer adds one (name and ID) and picks it, and the order screen shows it;
 * submitted, the order is confirmed on the order user's pop-up (确定) and goes to the cashier, and the order's detail shows the order user.
 */
@RunWith(RobolectricTestRunner::class)
class OrderUserJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun addAnOrderUserAndPickIt() {
        Jobs.signIn()
        // Sets up a delivery address first, because the order screen needs one for the direct buy.
        OrderJobs.address()
        val order = OrderJobs.orderScreen(openDetail("1004", "Aqua Duck Bath Set (import)"), R.id.tv_super_groupon_all_personal_buy, null) // 直接购买
        // container_order_user_no is the row shown when no order user has been picked.
        Jobs.await("the order user asked for") { order.findViewById<View>(R.id.container_order_user_no).isShown }
        tap(order.findViewById(R.id.container_order_user_no))
        // The intent the order screen started is kept, so the list's result can be sent back as
        // the reply to it.
        val asked = Account.started(order, OrderUserActivity::class.java)
        val list = Robolectric.buildActivity(OrderUserActivity::class.java, asked).setup().get()
        tap(list.findViewById(R.id.btn_add_user))
        val add = Robolectric.buildActivity(AddOrderUserActivity::class.java, Account.started(list, AddOrderUserActivity::class.java)).setup().get()
        add.findViewById<EditText>(R.id.et_name).setText("张三")
        add.findViewById<EditText>(R.id.et_id).setText("11010519491231002X")
        tap(add.findViewById(R.id.btn_save))
        // Saving finishes the add screen only after the server accepts the user.
        Jobs.await("the order user to be saved") { add.isFinishing }

        val rows = list.findViewById<RecyclerView>(R.id.rv_list)
        // Looks through the visible rows on each call, since the list reloads after the add screen
        // finishes.
        val row = { (0 until rows.childCount).map { rows.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_order_user_name)?.text?.toString() == "张三" } }
        Jobs.await("the list to show the new order user") { row() != null }
        assertEquals("11010519491231002X", row()!!.findViewById<TextView>(R.id.tv_order_user_idcard).text.toString())
        tap(row()!!)
        // Activities built by the test are not linked, so the list's result code and intent are
        // handed to the order screen by hand, as the reply to the start it made.
        shadowOf(order).receiveResult(asked, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        awaitShown(order.findViewById(R.id.container_order_user_yes), "the picked order user") { "张三" in it }
        tap(order.findViewById(R.id.btn_commit))
        // Submitting opens a ListenerDialog, and its cross-border confirm button must be laid out
        // before it is tapped.
        val confirm = dialogOf(order, type = ListenerDialog::class.java).findViewById<View>(R.id.tv_confirm_cross_people)
        Jobs.await("the order user to confirm") { confirm.height > 0 }
        tap(confirm)
        val paying = Account.started(order, WXPayEntryActivity::class.java)
        val cashier = Robolectric.buildActivity(WXPayEntryActivity::class.java, paying).setup().get()
        assertEquals("¥60.01", cashier.findViewById<TextView>(R.id.tv_amount).text.toString()) // the member price, ¥55, and the import tax
        // The order's id comes from the cashier's intent. An unpaid order is then opened from 待付款.
        val detail = OrderJobs.detail(R.id.tv_no_pay, paying.getStringExtra("orderId")!!)
        awaitShown(detail.findViewById(R.id.container_order_user), "the order's order user") { it == listOf("订购人", "张三", "11010519491231002X") }
    }

    @Test
    fun aNameOfOnlySpacesIsAskedFor() {
        Jobs.signIn()
        OrderJobs.address()
        val order = OrderJobs.orderScreen(openDetail("1004", "Aqua Duck Bath Set (import)"), R.id.tv_super_groupon_all_personal_buy, null) // 直接购买
        // Returns whichever order user row is showing. The first test in the class may already
        // have left a user picked, which shows the yes row instead of the no row.
        val orderUser = { listOf(R.id.container_order_user_no, R.id.container_order_user_yes).map { order.findViewById<View>(it) }.firstOrNull { it.isShown } }
        Jobs.await("the order user row") { orderUser() != null }
        tap(orderUser()!!)
        val list = Robolectric.buildActivity(OrderUserActivity::class.java, Account.started(order, OrderUserActivity::class.java)).setup().get()
        tap(list.findViewById(R.id.btn_add_user))
        val add = Robolectric.buildActivity(AddOrderUserActivity::class.java, Account.started(list, AddOrderUserActivity::class.java)).setup().get()
        add.findViewById<EditText>(R.id.et_name).setText("   ")
        add.findViewById<EditText>(R.id.et_id).setText("310101199001011234")
        tap(add.findViewById(R.id.btn_save))
        // Lets pending work run, so the toast has appeared before it is read.
        Jobs.settle()
        assertEquals("请输入订购人真实姓名", ShadowToast.getTextOfLatestToast())
        // The screen stays open because the name was refused.
        assertFalse(add.isFinishing)
    }
}
