package com.mq.kiddo.mall.ui.main

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.activity.AuditActivity
import com.mq.kiddo.mall.ui.main.activity.TransferActivity
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 26: the member centre page asks the app (KDLSNative.payUpdate) to pay the membership fee: an order, then the pay screen. */
@RunWith(RobolectricTestRunner::class)
class MemberCentreJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun payingTheMembershipOpensThePayScreenWithItsOrder() {
        Jobs.signIn()
        val intent = Intent().putExtra("url", "http://127.0.0.1/memberCenter/index")
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val bridge = shadowOf(web.findViewById<WebView>(R.id.webView)).getJavascriptInterface("KDLSNative") as WebViewActivity.MyJavascriptInterface
        bridge.payUpdate("{}")
        Jobs.await("the pay screen") { shadowOf(web).peekNextStartedActivity() != null }
        val pay = shadowOf(web).nextStartedActivity
        assertEquals(WXPayEntryActivity::class.java.name, pay.component!!.className)
        assertTrue(pay.getStringExtra("orderId")!!.isNotEmpty())
        assertEquals(39900.0, pay.getDoubleExtra("payPrice", 0.0), 0.0)
    }

    /** The page asks for the transfer's progress (KDLSNative.checkProgress): a rejected one shows its reason, and "remit again" closes it and opens the transfer form. */
    @Test
    fun aRejectedTransferShowsItsReasonAndCanBeRedone() {
        Jobs.signIn()
        val web = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("url", "http://127.0.0.1/memberCenter/index")).setup().get()
        val bridge = shadowOf(web.findViewById<WebView>(R.id.webView)).getJavascriptInterface("KDLSNative") as WebViewActivity.MyJavascriptInterface
        bridge.checkProgress("""{"payType":1}""")
        Jobs.await("the review result") { shadowOf(web).peekNextStartedActivity() != null }
        val audit = Robolectric.buildActivity(AuditActivity::class.java, shadowOf(web).nextStartedActivity).setup().get()
        assertEquals("审核驳回", audit.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals("Amount does not match", audit.findViewById<TextView>(R.id.tv_reason).text.toString())
        audit.findViewById<View>(R.id.btn_remit).performClick()
        Jobs.await("the transfer form") { shadowOf(audit).peekNextStartedActivity() != null }
        assertEquals(TransferActivity::class.java.name, shadowOf(audit).nextStartedActivity.component!!.className)
    }
}
