package com.mq.kiddo.mall.live.activity

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ListenerDialog
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.listIn
import com.mq.kiddo.mall.rowTexts
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.live.dialog.LiveGoodDialog
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.utils.Setting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Job 57: from the goods library the anchor puts a product on sale in the live room; "my goods" (on sale) then lists it.
 * The manage screens: taking a product off sale, deleting from my warehouse, adding my goods to a room, reordering and removing a room's goods;
 * on air, describing a product of the room and stopping.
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

    private fun names(rv: RecyclerView) = rowTexts(rv, R.id.tv_good_name)

    @Test
    fun putAProductOnSaleInMyRoom() {
        Jobs.signIn()
        val source = Robolectric.buildActivity(SourceActivity::class.java, android.content.Intent().putExtra("title", "添加商品")).setup().get()
        val goods = listIn(source.window.decorView)!!
        Jobs.await("the goods library") { names(goods).isNotEmpty() }
        val name = names(goods)[0]
        goods.getChildAt(0).findViewById<View>(R.id.btn_shangjia).performClick()
        Jobs.await("the product marked added") { names(goods).isNotEmpty() && goods.getChildAt(0).findViewById<View>(R.id.btn_yitianjia).visibility == View.VISIBLE }

        val mine = Robolectric.buildActivity(MyGoodActivity::class.java).setup().get()
        Jobs.await("my goods on sale") { listIn(mine.window.decorView)?.let { names(it).contains(name) } == true }
    }

    /** The names of the goods the server holds in [path]'s list for [body] (my goods, or a room's). */
    private fun held(path: String, body: String) =
        ServerCalls.post(path, body).getAsJsonArray("data").map { it.asJsonObject.getAsJsonObject("itemDTO")["itemName"].asString }

    @Test
    fun takeAProductOffSale() {
        Jobs.signIn()
        ServerCalls.post("liveUserItem/add", """{"itemId":"1005","status":5}""")
        val mine = Robolectric.buildActivity(MyGoodActivity::class.java).setup().get()
        val goods = listIn(mine.window.decorView)!!
        Jobs.await("my goods on sale") { "Bricko Bath Boat" in names(goods) }
        rowShowing(goods, "Bricko Bath Boat").findViewById<View>(R.id.btn_xiajia).performClick()
        Jobs.await("the product off the on-sale list") { "Bricko Bath Boat" !in names(goods) }
        assertTrue("Bricko Bath Boat" in held("liveUserItem/queryPage", """{"status":4}"""))
    }

    @Test
    fun deleteAProductFromMyWarehouse() {
        Jobs.signIn()
        ServerCalls.post("liveUserItem/add", """{"itemId":"1002","status":4}""")
        val manage = Robolectric.buildActivity(GoodManageActivity::class.java, Intent().putExtra("status", 4)).setup().get()
        val goods = listIn(manage.window.decorView)!!
        Jobs.await("my warehouse") { "Sunny Farm Apple Puffs" in names(goods) }
        rowShowing(goods, "Sunny Farm Apple Puffs").findViewById<View>(R.id.iv_select).performClick()
        manage.findViewById<View>(R.id.btn_delete).performClick()
        Jobs.await("the product gone") { "Sunny Farm Apple Puffs" !in names(goods) }
        assertFalse("Sunny Farm Apple Puffs" in held("liveUserItem/queryPage", """{"status":4}"""))
    }

    @Test
    fun addAProductToTheRoom() {
        Jobs.signIn()
        ServerCalls.post("liveUserItem/add", """{"itemId":"1003","status":5}""")
        val add = Robolectric.buildActivity(LiveGoodAddActivity::class.java, Intent().putExtra("liveId", "L1")).setup().get()
        val goods = listIn(add.window.decorView)!!
        Jobs.await("my goods on sale") { "Bricko Starter Blocks" in names(goods) }
        rowShowing(goods, "Bricko Starter Blocks").findViewById<View>(R.id.btn_add_live_good_add).performClick()
        Jobs.await("the product marked added") { texts(rowShowing(goods, "Bricko Starter Blocks")).contains("已添加") }
        assertTrue("Bricko Starter Blocks" in held("liveItem/queryPage", """{"liveId":"L1"}"""))
    }

    @Test
    fun describeAProductOnAirThenStop() {
        Jobs.signIn()
        val screen = onAir("LD")
        val live = screen.get()
        ServerCalls.post("liveItem/add", """{"liveId":"LD","itemId":"1001"}""")
        live.findViewById<View>(R.id.btn_tools).performClick()
        Jobs.await("the tools") { live.supportFragmentManager.fragments.any { it is ListenerDialog && it.view?.findViewById<View>(R.id.tv_shangpin) != null } }
        live.supportFragmentManager.fragments.first { it is ListenerDialog && it.view?.findViewById<View>(R.id.tv_shangpin) != null }.requireView().findViewById<View>(R.id.tv_shangpin).performClick()
        Jobs.await("the room's products") { live.supportFragmentManager.fragments.any { it is LiveGoodDialog && it.view?.let { v -> "Sunny Farm Formula Stage 1" in names(v.findViewById(R.id.rv_good)) } == true } }
        val goods = live.supportFragmentManager.fragments.first { it is LiveGoodDialog }.requireView().findViewById<RecyclerView>(R.id.rv_good)
        fun described() = ServerCalls.post("liveItem/queryDescribeItem", """{"liveId":"LD"}""")["data"].let { if (it.isJsonNull) null else it.asJsonObject.getAsJsonObject("itemDTO")["itemName"].asString }

        rowShowing(goods, "Sunny Farm Formula Stage 1").findViewById<View>(R.id.btn_describe).performClick()
        Jobs.await("the product being described") { "讲解中" in texts(rowShowing(goods, "Sunny Farm Formula Stage 1")) }
        assertEquals("Sunny Farm Formula Stage 1", described())
        rowShowing(goods, "Sunny Farm Formula Stage 1").findViewById<View>(R.id.btn_describe).performClick()
        Jobs.await("the description stopped") { "讲解" in texts(rowShowing(goods, "Sunny Farm Formula Stage 1")) }
        assertEquals(null, described())
        screen.destroy()
    }

    @Test
    fun reorderThenRemoveTheRoomsProducts() {
        Jobs.signIn()
        ServerCalls.post("liveItem/add", """{"liveId":"L1","itemId":"1004"}""")
        ServerCalls.post("liveItem/add", """{"liveId":"L1","itemId":"5001"}""")
        val manage = Robolectric.buildActivity(LiveGoodManageActivity::class.java, Intent().putExtra("liveId", "L1")).setup().get()
        val goods = listIn(manage.window.decorView)!!
        Jobs.await("the room's products") { "Sunny Farm Rice Rusks" in names(goods) }
        val before = names(goods)
        val at = before.indexOf("Aqua Duck Bath Set (import)")
        // a drag of the duck one row down: what the touch helper asks of the screen's callback at each step
        val helper = (0 until goods.itemDecorationCount).map { goods.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onMove(goods, goods.findViewHolderForAdapterPosition(at)!!, goods.findViewHolderForAdapterPosition(at + 1)!!)
        val after = before.toMutableList().apply { java.util.Collections.swap(this, at, at + 1) }
        Jobs.await("the rows swapped") { names(goods) == after }
        Jobs.await("the new order on the server") { held("liveItem/queryPage", """{"liveId":"L1"}""") == after }

        rowShowing(goods, "Aqua Duck Bath Set (import)").findViewById<View>(R.id.iv_select).performClick()
        manage.findViewById<View>(R.id.btn_delete).performClick()
        Jobs.await("the product gone") { "Aqua Duck Bath Set (import)" !in names(goods) }
        assertEquals(after - "Aqua Duck Bath Set (import)", held("liveItem/queryPage", """{"liveId":"L1"}"""))
    }
}

/** The anchor's live screen on air in room [liveId], started as the set-up screen starts it, once its running time shows. */
internal fun onAir(liveId: String): ActivityController<LivePushActivity> {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val screen = Robolectric.buildActivity(LivePushActivity::class.java, Intent().putExtra("isNewLive", true)
        .putExtra("resolution", Setting.resolutionFlag).putExtra("name", "Evening live").putExtra("coverPath", "http://127.0.0.1/stub/c.jpg")
        .putExtra("pushUrl", "rtmp://127.0.0.1/live/$liveId").putExtra("liveId", liveId)).setup()
    Jobs.await("the stream's running time") { screen.get().findViewById<TextView>(R.id.tv_push_time).text.isNotEmpty() }
    return screen
}
