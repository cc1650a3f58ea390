package com.mq.kiddo.mall.ui.goods

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The texts a user sees under [view], in screen order (what the goods job tests assert on). */
fun shown(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

/** Waits until the texts under [view] satisfy [done]; on a time-out the failure names what the screen showed. */
fun awaitShown(view: View, what: String, done: (List<String>) -> Boolean) {
    try {
        com.mq.kiddo.mall.Jobs.await(what) { done(shown(view)) }
    } catch (e: AssertionError) {
        throw AssertionError("${e.message}; the screen shows ${shown(view.rootView)}")
    }
}

/** The row of [list] that shows [text] (for clicking a view inside that row). */
fun rowShowing(list: android.view.ViewGroup, text: String): View =
    (0 until list.childCount).map { list.getChildAt(it) }.first { shown(it).contains(text) }

/** The dialog of the fragment shown under [tag], once it is up. */
fun dialogOf(activity: androidx.fragment.app.FragmentActivity, tag: String): android.app.Dialog {
    com.mq.kiddo.mall.Jobs.await("the $tag dialog") {
        (activity.supportFragmentManager.findFragmentByTag(tag) as? androidx.fragment.app.DialogFragment)?.dialog != null
    }
    return (activity.supportFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment).dialog!!
}
