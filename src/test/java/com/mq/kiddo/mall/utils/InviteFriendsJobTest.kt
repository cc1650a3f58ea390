package com.mq.kiddo.mall.utils

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.WebViewActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 51: "invite" on a page (KDLSNative.clickInvite) shows the invite sheet; its link copies the page's short link. */
@RunWith(RobolectricTestRunner::class)
class InviteFriendsJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun inviteSheetCopiesTheInviteLink() {
        Jobs.signIn()
        val web = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("url", "http://127.0.0.1/recruit")).setup().get()
        val bridge = shadowOf(web.findViewById<WebView>(R.id.webView)).getJavascriptInterface("KDLSNative") as WebViewActivity.MyJavascriptInterface
        bridge.clickInvite("")
        Jobs.await("the invite sheet") { web.supportFragmentManager.findFragmentByTag(WebViewActivity::class.java.simpleName) != null }
        val sheet = web.supportFragmentManager.findFragmentByTag(WebViewActivity::class.java.simpleName) as KiddolInviteShareDialog
        Jobs.await("the sheet's views") { sheet.view != null }
        sheet.requireView().findViewById<TextView>(R.id.tv_link).performClick()
        val clip = web.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(clip.primaryClip!!.getItemAt(0).text.startsWith("https://s.example/"))
    }
}
