package com.mq.kiddo.mall.ui.moment

import com.mq.kiddo.mall.texts
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.mq.kiddo.mall.R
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
    rules.dialog!!.findViewById<View>(R.id.tv_agree).performClick()
}
