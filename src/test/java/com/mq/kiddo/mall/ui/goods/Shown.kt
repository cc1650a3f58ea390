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

/**
 * The detail screen of goods [goodsId] named [name], found as a buyer finds it: from the launcher, the home page's search
 * bar tapped, the name typed into the goods search and its row tapped (the detail gets the search's extras).
 */
fun openDetail(goodsId: String, name: String): com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity {
    val main = com.mq.kiddo.mall.Jobs.launch(1)
    com.mq.kiddo.mall.Jobs.await("the home page's search bar") { main.findViewById<View>(com.mq.kiddo.mall.R.id.ll_search)?.isShown == true }
    com.mq.kiddo.mall.tap(main.findViewById(com.mq.kiddo.mall.R.id.ll_search))
    val searchIntent = com.mq.kiddo.mall.ui.login.Account.started(main, com.mq.kiddo.mall.ui.goods.activity.GoodsSearchActivity::class.java)
    val search = org.robolectric.Robolectric.buildActivity(com.mq.kiddo.mall.ui.goods.activity.GoodsSearchActivity::class.java, searchIntent).setup().get()
    search.findViewById<android.widget.EditText>(com.mq.kiddo.mall.R.id.edt_search).setText(name)
    val found = search.findViewById<ViewGroup>(com.mq.kiddo.mall.R.id.recyclerview_good)
    awaitShown(found, "$name among the goods found") { name in it }
    com.mq.kiddo.mall.tap(rowShowing(found, name))
    val intent = com.mq.kiddo.mall.ui.login.Account.started(search, com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity::class.java)
    check(intent.getStringExtra("goodsId") == goodsId && intent.getStringExtra("pageFrom") == "serch_list") { intent.extras.toString() }
    return org.robolectric.Robolectric.buildActivity(com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity::class.java, intent).setup().get()
}

/** On [screen]'s photo sheet, the album chosen and a picture of the user's picked there (a new 40×40 PNG). */
fun pickPhoto(screen: androidx.fragment.app.FragmentActivity) {
    com.mq.kiddo.mall.tap(dialogOf(screen, "PHOTO").findViewById(com.mq.kiddo.mall.R.id.tv_camera_transfer_dialog))
    val pick = org.robolectric.Shadows.shadowOf(screen).nextStartedActivityForResult
    val photo = java.io.File(screen.cacheDir, "photo.png")
    photo.outputStream().use { android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    org.robolectric.Shadows.shadowOf(screen).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(photo)))
}
