package com.mq.kiddo.mall.ui.goods

import com.mq.kiddo.mall.texts
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsSearchActivity
import com.mq.kiddo.mall.ui.login.Account
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Waits until the texts under [view] satisfy [done]; on a time-out the failure names what the screen showed. */
fun awaitShown(view: View, what: String, done: (List<String>) -> Boolean) {
    try {
        Jobs.await(what) { done(texts(view)) }
    } catch (e: AssertionError) {
        throw AssertionError("${e.message}; the screen shows ${texts(view.rootView)}")
    }
}

/** The row of [list] that shows [text] (for clicking a view inside that row). */
fun rowShowing(list: ViewGroup, text: String): View =
    (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }

/** The dialog fragments whose dialog is up on [activity], in its fragment manager or any of its fragments' own. */
fun dialogsUp(activity: FragmentActivity): List<DialogFragment> {
    fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
    return all(activity.supportFragmentManager).filterIsInstance<DialogFragment>().filter { it.dialog?.isShowing == true }
}

/** The dialog of the fragment shown under [tag] (or, with no tag, the last one of [type]), once it is up. */
fun dialogOf(activity: FragmentActivity, tag: String? = null, type: Class<*> = DialogFragment::class.java): Dialog {
    val shown = { activity.supportFragmentManager.fragments.lastOrNull { (tag == null || it.tag == tag) && type.isInstance(it) && (it as DialogFragment).dialog != null } as DialogFragment? }
    Jobs.await("the ${tag ?: type.simpleName} dialog") { shown() != null }
    return shown()!!.dialog!!
}

/**
 * The detail screen of goods [goodsId] named [name], found as a buyer finds it: from the launcher, the home page's search
 * bar tapped, the name typed into the goods search and its row tapped (the detail gets the search's extras).
 */
fun openDetail(goodsId: String, name: String): GoodsDetailActivity {
    val main = Jobs.launch(1)
    Jobs.await("the home page's search bar") { main.findViewById<View>(R.id.ll_search)?.isShown == true }
    tap(main.findViewById(R.id.ll_search))
    val searchIntent = Account.started(main, GoodsSearchActivity::class.java)
    val search = Robolectric.buildActivity(GoodsSearchActivity::class.java, searchIntent).setup().get()
    search.findViewById<EditText>(R.id.edt_search).setText(name)
    val found = search.findViewById<ViewGroup>(R.id.recyclerview_good)
    awaitShown(found, "$name among the goods found") { name in it }
    tap(rowShowing(found, name))
    val intent = Account.started(search, GoodsDetailActivity::class.java)
    check(intent.getStringExtra("goodsId") == goodsId && intent.getStringExtra("pageFrom") == "serch_list") { intent.extras.toString() }
    return Robolectric.buildActivity(GoodsDetailActivity::class.java, intent).setup().get()
}

/** On [screen]'s photo sheet, the album chosen and a picture of the user's picked there (a new 40×40 PNG). */
fun pickPhoto(screen: FragmentActivity) {
    tap(dialogOf(screen, "PHOTO").findViewById(R.id.tv_camera_transfer_dialog))
    val pick = shadowOf(screen).nextStartedActivityForResult
    val photo = File(screen.cacheDir, "photo.png")
    photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
}
