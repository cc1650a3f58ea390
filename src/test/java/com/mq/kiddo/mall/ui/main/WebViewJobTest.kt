package com.mq.kiddo.mall.ui.main

import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.activity.AuditActivity
import com.mq.kiddo.mall.ui.main.activity.DynamicActivity
import com.mq.kiddo.mall.utils.Setting
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A page the member centre opens loads its url, and its KDLSNative hooks answer the session's token and open a campaign page. */
@RunWith(RobolectricTestRunner::class)
class WebViewJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun webPageLoadsAndUsesItsNativeHooks() {
        Jobs.signIn()
        val page = vipPage("/help")
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        assertEquals("https://activity.mall.example/#/help", web.lastLoadedUrl)

        val bridge = bridge(page)
        bridge.getToken("")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertEquals("javascript:kiddolEmit('getToken','${Setting.token}')", web.lastEvaluatedJavascript)

        bridge.jumpToDynamic("{\"id\":\"3001\"}")
        assertEquals("3001", Account.started(page, DynamicActivity::class.java).getStringExtra("params"))
    }

    /** A link off the app's own pages opens in the browser, not in the page that holds the bridge; plain-http parts stay out of its secure pages. */
    @Test
    fun onlyTheAppsOwnPagesGetTheBridge() {
        Jobs.signIn()
        val page = vipPage("/help")
        val view = page.findViewById<WebView>(R.id.webView)
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "https://activity.mall.example/#/rules")
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "http://news.example/story")
        assertEquals("https://activity.mall.example/#/rules", shadowOf(view).lastLoadedUrl)
        assertEquals("http://news.example/story", shadowOf(page).nextStartedActivity.dataString)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.settings.mixedContentMode)
    }

    /** The page's calls act on what it sends: the pay type of a transfer, the assist shared, each goods shared in turn. */
    @Test
    fun thePagesCallsUseWhatItSends() {
        Jobs.signIn()
        val page = vipPage("/help")
        bridge(page).checkProgress("""{"payType":"2"}""")
        assertEquals("2", Account.started(page, AuditActivity::class.java).getStringExtra("payType"))

        val fragments = { page.supportFragmentManager.fragments }
        bridge(page).openPage("""{"type":"27","param":{"shareType":"1","id":"77","shareTitle":"Wishes"}}""")
        Jobs.await("assist 77 shared") { fragments().any { it.arguments?.getString("ID") == "77" && it.arguments?.getString("TITLE") == "Wishes" } }

        val shareOf = { id: String -> { f: Fragment -> (f.arguments?.getSerializable("ITEM") as? GoodsEntity)?.id == id } }
        for ((id, name) in listOf("1006" to "Little Owl Crayons", "1007" to "Little Owl Sketch Pad")) {
            bridge(page).openPage("""{"type":"43","param":"$id"}""")
            Jobs.await("goods $id shared") { fragments().any(shareOf(id)) }
            val info = fragments().first(shareOf(id)).arguments!!.getSerializable("SHARE_INFO") as ShareInfoEntity
            assertEquals(name, info.shortLink.substringBefore("https://"))
        }
    }
}
