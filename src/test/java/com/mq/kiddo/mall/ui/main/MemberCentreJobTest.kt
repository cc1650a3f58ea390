package com.mq.kiddo.mall.ui.main

import android.webkit.WebView
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.activity.AuditActivity
import com.mq.kiddo.mall.ui.main.activity.TransferActivity
import com.mq.kiddo.mall.ui.main.fragment.VipFragment
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The VIP tab loads the member centre with my session; its page opens the upgrade page (KDLSNative.openPage),
 * which asks the app to pay the membership fee (payUpdate: an order, then the cashier) or shows a transfer's review.
 */
@RunWith(RobolectricTestRunner::class)
class MemberCentreJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    /** The VIP tab's member centre opens its upgrade page; returns that page's bridge and screen. */
    private fun upgradePage(): Pair<WebViewActivity.MyJavascriptInterface, WebViewActivity> {
        Jobs.signIn()
        val main = Jobs.launch(6)
        val centre = shadowOf(main.findViewById<WebView>(R.id.webView))
        assertTrue(centre.lastLoadedUrl.contains("memberCenter/index?token=${Setting.token}"))
        (centre.getJavascriptInterface("KDLSNative") as VipFragment.MyJavascriptInterface).openPage("""{"type":"37","param":"/upgrade"}""")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, Account.started(main, WebViewActivity::class.java)).setup().get()
        return shadowOf(page.findViewById<WebView>(R.id.webView)).getJavascriptInterface("KDLSNative") as WebViewActivity.MyJavascriptInterface to page
    }

    @Test
    fun payingTheMembershipOpensTheCashierWithItsPrice() {
        val (bridge, page) = upgradePage()
        bridge.payUpdate("{}")
        val cashier = Robolectric.buildActivity(WXPayEntryActivity::class.java, Account.started(page, WXPayEntryActivity::class.java)).setup().get()
        assertEquals("¥399.0", cashier.findViewById<TextView>(R.id.tv_amount).text.toString())
    }

    /** The page asks for the transfer's progress (KDLSNative.checkProgress): a rejected one shows its reason, and "remit again" opens the transfer form. */
    @Test
    fun aRejectedTransferShowsItsReasonAndCanBeRedone() {
        val (bridge, page) = upgradePage()
        bridge.checkProgress("""{"payType":1}""")
        val audit = Robolectric.buildActivity(AuditActivity::class.java, Account.started(page, AuditActivity::class.java)).setup().get()
        assertEquals("审核驳回", audit.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals("Amount does not match", audit.findViewById<TextView>(R.id.tv_reason).text.toString())
        assertTrue(shownText(audit.findViewById(R.id.toolbar), "审核结果")!!.height > 0) // the title bar
        Account.open(audit, R.id.btn_remit, TransferActivity::class.java)
    }
}
