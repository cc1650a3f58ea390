package com.mq.kiddo.mall.ui.main

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.activity.DynamicActivity
import com.mq.kiddo.mall.utils.Setting
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 54: an in-app web page loads its url, and its KDLSNative hooks answer the session's token and open a campaign page. */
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
        val url = "https://h5.example/help"
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("url", url)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        assertEquals(url, web.lastLoadedUrl)

        val bridge = web.getJavascriptInterface("KDLSNative") as WebViewActivity.MyJavascriptInterface
        bridge.getToken("")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertEquals("javascript:kiddolEmit('getToken','${Setting.token}')", web.lastEvaluatedJavascript)

        bridge.jumpToDynamic("{\"id\":\"3001\"}")
        val next = shadowOf(page).nextStartedActivity
        assertEquals(DynamicActivity::class.java.name, next.component!!.className)
        assertEquals("3001", next.getStringExtra("params"))
    }
}
