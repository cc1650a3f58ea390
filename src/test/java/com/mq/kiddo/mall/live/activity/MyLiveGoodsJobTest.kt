/*
 * Drives the anchor's goods screens the way a user does. Off air, it covers the goods library, my
 * goods with its on-sale and warehouse tabs, and the warehouse manager. On air, it covers the
 * room's goods sheet, its add screen and its manager. Each screen is built with Robolectric from
 * the intent the previous one started (Account.started), so the tests follow the real navigation,
 * and each step waits on what a list shows. The file-level helpers open the live management
 * screens, go on air from a due preview, end a stream, and read lists as seen. The internal ones
 * are also used by LivePreviewsJobTest.
 */
package com.mq.kiddo.mall.live.activity

import android.Manifest
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ListenerDialog
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.listIn
import com.mq.kiddo.mall.live.dialog.LiveGoodDialog
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.ui.login.Account
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * From the goods library the anchor puts a product on sale, then takes it off sale and deletes it from the
 * warehouse; on air, adds my goods to the room, describes one, reorders and removes the room's goods.
 */
@RunWith(RobolectricTestRunner::class)
class MyLiveGoodsJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun putOnSaleTakeOffSaleThenDelete() {
        Jobs.signIn()
        val manage = liveManage()
        tap(manage.findViewById(R.id.btn_source))
        val source = Robolectric.buildActivity(SourceActivity::class.java, Account.started(manage, SourceActivity::class.java)).setup().get()
        val library = listIn(source.window.decorView)!!
        Jobs.await("the goods library") { listed(library, "Bricko Bath Boat") }
        tap(rowShowing(library, "Bricko Bath Boat").findViewById(R.id.btn_shangjia))
        Jobs.await("the product marked added") { "已添加" in texts(rowShowing(library, "Bricko Bath Boat")) }

        tap(manage.findViewById(R.id.btn_go_good))
        val mine = Robolectric.buildActivity(MyGoodActivity::class.java, Account.started(manage, MyGoodActivity::class.java)).setup().get()
        // shownList is looked up again on every check, because the pager can change which page's
        // list is in view.
        Jobs.await("my goods on sale") { shownList(mine)?.let { "Bricko Bath Boat" in texts(it) } == true }
        tap(rowShowing(shownList(mine)!!, "Bricko Bath Boat").findViewById(R.id.btn_xiajia))
        Jobs.await("the product off the on-sale list") { "Bricko Bath Boat" !in texts(shownList(mine)!!) }
        // settle lets the take-off-sale request finish before the tab switch, so the warehouse
        // page loads with the product already moved.
        Jobs.settle()
        // shownText looks for the 仓库中 tab inside the tab bar. The !! fails here if no such tab is
        // shown.
        tap(shownText(mine.findViewById(R.id.tab_add_wish), "仓库中")!!)
        com.mq.kiddo.mall.ui.goods.awaitShown(mine.window.decorView, "the product in the warehouse") { shownList(mine)?.let { "Bricko Bath Boat" in texts(it) } == true }

        tap(mine.findViewById(R.id.btn_manage))
        val warehouse = Robolectric.buildActivity(GoodManageActivity::class.java, Account.started(mine, GoodManageActivity::class.java)).setup().get()
        val goods = listIn(warehouse.window.decorView)!!
        Jobs.await("the warehouse to manage") { "Bricko Bath Boat" in texts(goods) }
        // Selecting the row with iv_select is what btn_delete then acts on.
        tap(rowShowing(goods, "Bricko Bath Boat").findViewById(R.id.iv_select))
        tap(warehouse.findViewById(R.id.btn_delete))
        Jobs.await("the product gone") { "Bricko Bath Boat" !in texts(goods) }
    }

    @Test
    fun addDescribeReorderAndRemoveTheRoomsGoods() {
        Jobs.signIn()
        // Seeds two products straight into my goods with status 5. The add screen below waits for
        // both in its list of goods on sale.
        ServerCalls.post("liveUserItem/add", """{"itemIdList":["1003","1004"],"status":5}""")
        val screen = onAir("Blocks and ducks")
        val live = screen.get()
        goodsSheet(live, R.id.btn_add)
        val add = Robolectric.buildActivity(LiveGoodAddActivity::class.java, Account.started(live, LiveGoodAddActivity::class.java)).setup().get()
        val mine = listIn(add.window.decorView)!!
        Jobs.await("my goods on sale") { "Aqua Duck Bath Set (import)" in texts(mine) && "Bricko Starter Blocks" in texts(mine) }
        for (name in listOf("Bricko Starter Blocks", "Aqua Duck Bath Set (import)")) {
            // Each add is awaited before the next tap, so the blocks join the room before the
            // duck. The sheet order asserted below depends on this.
            tap(rowShowing(mine, name).findViewById(R.id.btn_add_live_good_add))
            Jobs.await("$name added") { "已添加" in texts(rowShowing(mine, name)) }
        }
        // Finishing the add screen returns to the live screen. goodsSheet with 0 only opens the
        // sheet and taps none of its buttons.
        add.finish()

        goodsSheet(live, 0)
        // This is a lambda, not a value, so the sheet's RecyclerView is looked up again at each
        // use. The dialog is dismissed and reopened below, which would leave a stored view stale.
        val sheet = { live.supportFragmentManager.fragments.first { it is LiveGoodDialog }.requireView().findViewById<RecyclerView>(R.id.rv_good) }
        Jobs.await("the room's goods") { "Aqua Duck Bath Set (import)" in texts(sheet()) }
        assertEquals(listOf("Bricko Starter Blocks", "Aqua Duck Bath Set (import)"), names(sheet()))
        tap(rowShowing(sheet(), "Bricko Starter Blocks").findViewById(R.id.btn_describe))
        Jobs.await("the product being described") { "讲解中" in texts(rowShowing(sheet(), "Bricko Starter Blocks")) }
        // A second tap on the same button stops the description. The row then shows 讲解 instead of
        // 讲解中; "in" matches whole texts, so 讲解中 alone would not satisfy the next wait.
        tap(rowShowing(sheet(), "Bricko Starter Blocks").findViewById(R.id.btn_describe))
        Jobs.await("the description stopped") { "讲解" in texts(rowShowing(sheet(), "Bricko Starter Blocks")) }

        // Opens the manager from the goods sheet, reopening the sheet first when no LiveGoodDialog
        // is attached. It then builds the manage activity from the intent the tap started.
        fun manage(): LiveGoodManageActivity {
            if (live.supportFragmentManager.fragments.none { it is LiveGoodDialog }) goodsSheet(live, 0)
            tap(live.supportFragmentManager.fragments.first { it is LiveGoodDialog }.requireView().findViewById(R.id.btn_manage))
            return Robolectric.buildActivity(LiveGoodManageActivity::class.java, Account.started(live, LiveGoodManageActivity::class.java)).setup().get()
        }
        var manage = manage()
        var goods = listIn(manage.window.decorView)!!
        Jobs.await("the room's goods to manage") { "Aqua Duck Bath Set (import)" in texts(goods) }
        // a drag of the blocks one row down: what the touch helper asks of the screen's callback
        val helper = (0 until goods.itemDecorationCount).map { goods.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The callback sits in the private field mCallback and is read by reflection. Calling its
        // onMove with the holders at positions 0 and 1 is what the helper does while row 0 is
        // dragged over row 1, with no touch events faked.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onMove(goods, goods.findViewHolderForAdapterPosition(0)!!, goods.findViewHolderForAdapterPosition(1)!!)
        Jobs.await("the rows swapped") { names(goods) == listOf("Aqua Duck Bath Set (import)", "Bricko Starter Blocks") }
        // settle lets the new order reach the server before the manager closes, so the reopened
        // sheet loads that order.
        Jobs.settle()
        manage.finish()
        goodsSheet(live, 0)
        Jobs.await("the room's goods in the new order") { names(sheet()) == listOf("Aqua Duck Bath Set (import)", "Bricko Starter Blocks") }

        manage = manage()
        goods = listIn(manage.window.decorView)!!
        Jobs.await("the room's goods to manage") { "Aqua Duck Bath Set (import)" in texts(goods) }
        tap(rowShowing(goods, "Aqua Duck Bath Set (import)").findViewById(R.id.iv_select))
        tap(manage.findViewById(R.id.btn_delete))
        Jobs.await("the duck gone") { "Aqua Duck Bath Set (import)" !in texts(goods) }
        manage.finish()
        goodsSheet(live, 0)
        // names sees every laid-out row, so an extra row would fail this, not just a missing
        // blocks row.
        Jobs.await("the room's goods as left") { names(sheet()) == listOf("Bricko Starter Blocks") }
        end(live)
        screen.destroy()
    }
}

/** Whether a row of [rv] shows [text], scrolling through the list as the user does (the row then stays in view). */
internal fun listed(rv: RecyclerView, text: String): Boolean {
    // With no adapter, itemCount counts as 0 and the text is reported as not listed. Each position
    // is scrolled into view and the main looper is advanced 20 ms, so the row is laid out before
    // its texts are read. On a match, the loop stops with that row still in view, so a following
    // rowShowing call can find it among the laid-out children.
    for (i in 0 until (rv.adapter?.itemCount ?: 0)) {
        rv.scrollToPosition(i)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        if (text in texts(rv)) return true
    }
    return false
}

/**
 * Reads tv_good_name from the laid-out children only, in child order. Rows scrolled out of view
 * are missing from the result, and children without that view are skipped.
 */
private fun names(rv: RecyclerView) = (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tv_good_name)?.text?.toString() }

/** The list the user sees on [activity] (of a pager's pages, the one in view), once the screen drew a frame (a pager scrolls to the tab tapped as it draws). */
private fun shownList(activity: FragmentActivity): RecyclerView? {
    // Draws the whole window once into a throwaway bitmap the size of the decor view; this drawing
    // lets a pager settle on the tapped tab. A decor view of zero width or height would make
    // createBitmap throw.
    activity.window.decorView.let { it.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(it.width, it.height, android.graphics.Bitmap.Config.ARGB_8888))) }
    // Collects every RecyclerView under v, depth first. A RecyclerView's own children are not
    // searched, so a list nested inside another list is not returned.
    fun all(v: View): List<RecyclerView> = if (v is RecyclerView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
    // Of the lists that are shown, the one with the widest visible rectangle wins, and a list
    // wholly off screen scores 0. For example, a pager page in view may score its full width of
    // 1080 while its neighbour scores 0. Returns null when no list is shown.
    return all(activity.window.decorView).filter { it.isShown }.maxByOrNull { Rect().let { r -> if (it.getGlobalVisibleRect(r)) r.width() else 0 } }
}

/** Opens the room's goods sheet from the live screen's goods button; with [button], taps that button of the sheet. */
private fun goodsSheet(live: LivePushActivity, button: Int) {
    Thread.sleep(650) // the button takes one tap in 600 ms
    tap(live.findViewById(R.id.btn_good))
    Jobs.await("the goods sheet") { live.supportFragmentManager.fragments.any { it is LiveGoodDialog && it.view != null } }
    // 0 stands for no button; generated resource ids are never 0.
    if (button != 0) tap(live.supportFragmentManager.fragments.first { it is LiveGoodDialog }.requireView().findViewById(button))
}

/** Mine → 直播管理, as the user opens it. */
internal fun liveManage(): LiveManageActivity {
    val mine = Jobs.launch(5)
    // The ?. keeps a view that is not there yet from throwing while the wait polls. The entry must
    // also be shown before it is tapped.
    Jobs.await("直播管理") { mine.findViewById<View>(R.id.tv_live_manage)?.isShown == true }
    tap(mine.findViewById(R.id.tv_live_manage))
    return Robolectric.buildActivity(LiveManageActivity::class.java, Account.started(mine, LiveManageActivity::class.java)).setup().get()
}

/** 直播管理 → 直播预告. */
internal fun previews(manage: LiveManageActivity): LiveAdvanceActivity {
    tap(manage.findViewById(R.id.btn_advance))
    return Robolectric.buildActivity(LiveAdvanceActivity::class.java, Account.started(manage, LiveAdvanceActivity::class.java)).setup().get()
}

/** The anchor on air in a room titled [title]: a preview of it due now, started from the previews (开始 → 开始直播), once its running time shows. */
internal fun onAir(title: String): ActivityController<LivePushActivity> {
    // Camera, microphone and storage permissions are granted up front, before any live screen is
    // opened.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // The preview is one minute ahead, which counts as due in startAPreviewThatIsDue. Its start
    // button therefore leads straight to the set-up screen with the title and cover filled in.
    ServerCalls.post("liveAdvance/addLiveAdvance", """{"name":"$title","startTime":${System.currentTimeMillis() + 60_000},"imageUrl":"${Jobs.server.baseUrl()}img/la1.jpg"}""")
    val previews = previews(liveManage())
    val rv = listIn(previews.window.decorView)!!
    Jobs.await("the preview") { listed(rv, title) }
    tap(rowShowing(rv, title).findViewById(R.id.btn_start))
    val config = Robolectric.buildActivity(LivePushConfigActivity::class.java, Account.started(previews, LivePushConfigActivity::class.java)).setup().get()
    // Waits before going live, like HostLiveJobTest, which settles for the push URL and storage
    // token at this step.
    Jobs.settle()
    tap(config.findViewById(R.id.btn_push_rtc))
    val screen = Robolectric.buildActivity(LivePushActivity::class.java, Account.started(config, LivePushActivity::class.java)).setup()
    // The controller is returned, not the activity, so the caller can destroy the screen after
    // end.
    Jobs.await("the stream's running time") { screen.get().findViewById<TextView>(R.id.tv_push_time).text.isNotEmpty() }
    return screen
}

/** Ends the stream as the anchor does: 结束 → 结束直播. */
internal fun end(live: LivePushActivity) {
    tap(live.findViewById(R.id.btn_stop_live))
    // The stop sheet is found as the ListenerDialog whose view holds btn_jieshu, because other
    // ListenerDialogs, such as the tools sheet, can be attached at the same time.
    Jobs.await("the stop sheet") { live.supportFragmentManager.fragments.any { it is ListenerDialog && it.view?.findViewById<View>(R.id.btn_jieshu) != null } }
    tap(live.supportFragmentManager.fragments.first { it is ListenerDialog && it.view?.findViewById<View>(R.id.btn_jieshu) != null }.requireView().findViewById(R.id.btn_jieshu))
    // Only fetches the intent for the end screen; the end screen is not built here.
    Account.started(live, LivePushEndActivity::class.java)
}
