package com.mq.kiddo.mall.wxapi

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.order.OrderJobs
import com.mq.kiddo.mall.ui.order.activity.PaySuccessActivity
import com.wynsbin.vciv.VerificationCodeInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 30: the cashier. WeChat and Alipay leave the order unpaid here; the balance with the pay password pays it. */
@RunWith(RobolectricTestRunner::class)
class PayJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun payFromTheBalanceAfterTheSdksLeaveTheOrderUnpaid() {
        Jobs.signIn()
        val orderId = OrderJobs.unpaidOrder()
        val intent = Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity::class.java)
            .putExtra("orderId", orderId).putExtra("payPrice", OrderJobs.order(orderId).orderPrice!!.payPrice!!).putExtra("isFirst", true)
        val cashier = Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get()
        Jobs.await("the balance") { cashier.findViewById<TextView>(R.id.tv_balance_amount).text.isNotEmpty() }

        cashier.findViewById<View>(R.id.rb_wechat).performClick()
        cashier.findViewById<View>(R.id.btn_pay).performClick()
        assertEquals("您未安装相关应用", ShadowToast.getTextOfLatestToast())
        cashier.findViewById<View>(R.id.rb_ali).performClick()
        cashier.findViewById<View>(R.id.btn_pay).performClick()
        Jobs.await("Alipay's answer") { ShadowToast.getTextOfLatestToast() != "您未安装相关应用" }
        assertEquals(0, OrderJobs.order(orderId).status)

        cashier.findViewById<View>(R.id.cl_balance_pay).performClick()
        cashier.findViewById<View>(R.id.btn_pay).performClick()
        Jobs.await("the password box") { cashier.supportFragmentManager.findFragmentByTag("PAYMENT") != null }
        val box = (cashier.supportFragmentManager.findFragmentByTag("PAYMENT") as DialogFragment).dialog!!.findViewById<VerificationCodeInputView>(R.id.v_verify)
        (0 until box.childCount).map { box.getChildAt(it) }.filterIsInstance<EditText>().first().setText("123456")
        Jobs.await("the payment result") { shadowOf(cashier).peekNextStartedActivity() != null }
        assertEquals(PaySuccessActivity::class.java.name, shadowOf(cashier).nextStartedActivity.component!!.className)
        assertEquals(1, OrderJobs.order(orderId).status)
    }

    @Test
    fun aWrongPayPasswordLeavesTheOrderUnpaid() {
        Jobs.signIn()
        val orderId = OrderJobs.unpaidOrder()
        val intent = Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity::class.java)
            .putExtra("orderId", orderId).putExtra("payPrice", OrderJobs.order(orderId).orderPrice!!.payPrice!!)
        val cashier = Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get()
        Jobs.await("the balance") { cashier.findViewById<TextView>(R.id.tv_balance_amount).text.isNotEmpty() }
        cashier.findViewById<View>(R.id.cl_balance_pay).performClick()
        cashier.findViewById<View>(R.id.btn_pay).performClick()
        Jobs.await("the password box") { cashier.supportFragmentManager.findFragmentByTag("PAYMENT") != null }
        val box = (cashier.supportFragmentManager.findFragmentByTag("PAYMENT") as DialogFragment).dialog!!.findViewById<VerificationCodeInputView>(R.id.v_verify)
        (0 until box.childCount).map { box.getChildAt(it) }.filterIsInstance<EditText>().first().setText("654321")
        Jobs.await("the refusal") { ShadowToast.getTextOfLatestToast() == "Wrong payment password" }
        assertNull(shadowOf(cashier).peekNextStartedActivity())
        assertEquals(0, OrderJobs.order(orderId).status)
    }
}
