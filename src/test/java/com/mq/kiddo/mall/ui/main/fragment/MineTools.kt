package com.mq.kiddo.mall.ui.main.fragment

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.ui.login.Account
import org.robolectric.Robolectric

/** Swipes [list] along (as a user does, half a list at a time) until a row shows [text]. */
fun swipeTo(list: RecyclerView, text: String) = Jobs.await("$text in the list") {
    (text in texts(list)).also { if (!it && list.isShown) list.scrollBy(if (list.canScrollHorizontally(1)) list.width / 2 else 0, list.height / 2) }
}

/** The screen [cls] that the mine tab's tool [name] opens: the tab tapped from the launcher, its tools swiped along until [name] shows, then tapped. */
fun <T : Activity> fromMineTool(name: String, cls: Class<T>, main: Activity = Jobs.launch(5)): T {
    val tools = main.findViewById<RecyclerView>(R.id.rv_custom_tools)
    swipeTo(tools, name)
    Jobs.settle() // the tab reloads its tools as its first answers land: the row is found again after them
    swipeTo(tools, name)
    tap(rowShowing(tools, name))
    return Robolectric.buildActivity(cls, Account.started(main, cls)).setup().get()
}
