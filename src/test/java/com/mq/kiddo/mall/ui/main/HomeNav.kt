package com.mq.kiddo.mall.ui.main

import android.app.Activity
import android.view.View
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import org.robolectric.Robolectric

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
