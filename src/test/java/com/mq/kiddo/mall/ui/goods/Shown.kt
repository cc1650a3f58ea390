package com.mq.kiddo.mall.ui.goods

import com.mq.kiddo.mall.texts
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Waits until the texts under [view] satisfy [done]; on a time-out the failure names what the screen showed. */
fun awaitShown(view: View, what: String, done: (List<String>) -> Boolean) {
    try {
        com.mq.kiddo.mall.Jobs.await(what) { done(texts(view)) }
    } catch (e: AssertionError) {
        throw AssertionError("${e.message}; the screen shows ${texts(view.rootView)}")
    }
}

/** The row of [list] that shows [text] (for clicking a view inside that row). */
fun rowShowing(list: android.view.ViewGroup, text: String): View =
    (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }

/** The dialog of the fragment shown under [tag], once it is up. */
fun dialogOf(activity: androidx.fragment.app.FragmentActivity, tag: String): android.app.Dialog {
    com.mq.kiddo.mall.Jobs.await("the $tag dialog") {
        (activity.supportFragmentManager.findFragmentByTag(tag) as? androidx.fragment.app.DialogFragment)?.dialog != null
    }
    return (activity.supportFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment).dialog!!
}

/** The detail screen of goods [goodsId] named [name], opened with the extras GoodsDetailActivity.open puts. */
fun openDetail(goodsId: String, name: String): com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity {
    val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity::class.java)
        .putExtra("goodsId", goodsId).putExtra("goodsName", name).putExtra("enterPath", "").putExtra("pageFrom", "")
    return org.robolectric.Robolectric.buildActivity(com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity::class.java, intent).setup().get()
}
