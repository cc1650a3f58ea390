package com.mq.kiddo.mall.ui.main

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.fragment.VipFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The view a user taps to act on [v]: [v] or the nearest container of it that takes the click (a list's row). */
fun tapTarget(v: View): View = generateSequence(v) { it.parent as? View }.first { it.hasOnClickListeners() }

/** Taps the row of [root] that shows [text], once it shows. */
fun tapText(root: View, text: String) {
    Jobs.await("\"$text\" on screen") { shownText(root, text) != null }
    tap(tapTarget(shownText(root, text)!!))
}

/** The screen of class [cls] that [from] opens when the user taps [text] in [root] (a home shortcut, a row), built from the intent [from] started. */
fun <T : Activity> openBy(from: Activity, text: String, cls: Class<T>, root: View = from.window.decorView): T {
    tapText(root, text)
    return Robolectric.buildActivity(cls, Account.started(from, cls)).setup().get()
}

/** The web page [param] that the VIP tab's page opens through its bridge (type 37), as a link on it does. */
fun vipPage(param: String): WebViewActivity {
    val main = Jobs.launch(6)
    Jobs.await("the VIP tab's page") { main.supportFragmentManager.fragments.any { it is VipFragment && it.view != null } }
    (shadowOf(main.findViewById<WebView>(R.id.webView)).getJavascriptInterface("KDLSNative") as VipFragment.MyJavascriptInterface)
        .openPage("""{"type":"37","param":"$param"}""")
    return Robolectric.buildActivity(WebViewActivity::class.java, Account.started(main, WebViewActivity::class.java)).setup().get()
}

/** The bridge that [page]'s web content calls. */
fun bridge(page: WebViewActivity) = shadowOf(page.findViewById<WebView>(R.id.webView)).getJavascriptInterface("KDLSNative") as WebViewActivity.MyJavascriptInterface
