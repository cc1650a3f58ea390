package com.mq.kiddo.mall.ui.main

import android.content.Intent
import android.webkit.WebView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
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
        assertEquals(399.0, pay.getDoubleExtra("payPrice", 0.0), 0.0)
    }
}
