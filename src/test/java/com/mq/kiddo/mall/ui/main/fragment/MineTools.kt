package com.mq.kiddo.mall.ui.main.fragment

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.ui.login.Account
import org.robolectric.Robolectric

/** The screen [cls] that the mine tab's tool [name] opens: the tab tapped from the launcher, its tools swiped along until [name] shows, then tapped. */
fun <T : Activity> fromMineTool(name: String, cls: Class<T>): T {
    val main = Jobs.launch(5)
    val tools = main.findViewById<RecyclerView>(R.id.rv_custom_tools)
    Jobs.await("the mine tab's tool $name") { (name in texts(tools)).also { if (!it && tools.isShown) tools.scrollBy(tools.width / 2, 0) } }
    tap(rowShowing(tools, name))
    return Robolectric.buildActivity(cls, Account.started(main, cls)).setup().get()
}
