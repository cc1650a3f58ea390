package com.mq.kiddo.mall.ui.groupon

import android.app.Activity
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import org.robolectric.Robolectric

/** Screen [cls] as the user opens it: the app started from the launcher, the Mine tab, then its entry [entry] tapped. */
fun <T : Activity> fromMine(entry: Int, cls: Class<T>): T {
    val main = Jobs.launch(5)
    Jobs.await("the Mine entry") { main.findViewById<View>(entry)?.isShown == true }
    tap(main.findViewById(entry))
    return Robolectric.buildActivity(cls, Account.started(main, cls)).setup().get()
}

/** The tab named [title] of the screen's tab bar [tabs] (for tapTab). */
fun tabNamed(screen: Activity, tabs: Int, title: String): View {
    val bar = screen.findViewById<TabLayout>(tabs)
    return (0 until bar.tabCount).map { bar.getTabAt(it)!! }.first { it.text == title }.view
}
