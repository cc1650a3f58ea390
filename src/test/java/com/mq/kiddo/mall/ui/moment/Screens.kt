package com.mq.kiddo.mall.ui.moment

import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.tap
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.moment.activity.MomentDetailActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The texts a screen shows now (frames drawn first), for the community job tests. */
internal fun Activity.texts(): List<String> {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    return texts(window.decorView)
}

internal fun Activity.shows(text: String) = texts().any { it.contains(text) }

/** Agrees to the rules a signed-in user's community screen asks for once (the community rules: tag "RULE"). */
internal fun agreeRules(fragments: FragmentManager, tag: String = "RULE") {
    shadowOf(Looper.getMainLooper()).idle()
    val rules = fragments.findFragmentByTag(tag) as DialogFragment? ?: return
    tap(rules.dialog!!.findViewById(R.id.tv_agree))
}

/** The community tab of [main], its rules agreed. */
internal fun community(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("moment")!!.also { agreeRules(it.childFragmentManager) }

/**
 * The row that shows [text] in a list on screen under [root], scrolled to as a user scrolls (lists of pages that are
 * off to the side, and lists inside rows, aren't searched).
 */
internal fun rowWith(root: View, text: String): View? {
    for (list in lists(root)) for (i in 0 until (list.adapter?.itemCount ?: 0)) {
        list.scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> texts(row).any { it.contains(text) } }?.let { return it }
    }
    return null
}

private fun lists(view: View): List<RecyclerView> {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    return when {
        !view.isShown || at[0] >= view.rootView.width || at[0] + view.width <= 0 -> emptyList()
        view is RecyclerView && view.parent !is androidx.viewpager2.widget.ViewPager2 -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/**
 * Taps [tab] and lets the screen draw frames for a while, as a device does: a ViewPager's page moves on only while it is
 * drawn (its scroll is computed in draw).
 */
internal fun tapTab(tab: View) {
    tap(tab)
    val root = tab.rootView
    val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.width, root.height, android.graphics.Bitmap.Config.ARGB_8888))
    repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); root.draw(canvas) }
}

/** Taps the post that shows [text] in the list on [from] and opens it as the list does, the rules agreed. */
internal fun openPost(from: Activity, text: String): MomentDetailActivity {
    var row: View? = null
    com.mq.kiddo.mall.Jobs.await("the post \"$text\" in the list") { rowWith(from.window.decorView, text)?.also { row = it } != null }
    tap(row!!)
    val post = Robolectric.buildActivity(MomentDetailActivity::class.java, Account.started(from, MomentDetailActivity::class.java)).setup().get()
    agreeRules(post.supportFragmentManager)
    return post
}
