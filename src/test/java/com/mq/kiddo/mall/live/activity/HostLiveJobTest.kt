package com.mq.kiddo.mall.live.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.dialog.ListenerDialog
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.ui.goods.dialogOf
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.MainActivity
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Job 55: from Mine → 直播管理 → 开始直播 the anchor sets the stream up (a title, a cover picked and uploaded, 超清), goes
 * live — the app creates the room on the server with that title and cover, the live screen shows the quality — and
 * ends the stream; the server then holds the room as ended and the end screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class HostLiveJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    private fun room(liveId: String) = ServerCalls.post("live/queryByLiveId", """{"liveId":"$liveId"}""").getAsJsonObject("data").getAsJsonObject("liveDTO")

    @Test
    fun goLiveThenEnd() {
        Jobs.signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val mine = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("select", MainActivity.FRAGMENTMINE)).setup().get()
        Jobs.await("直播管理") { mine.findViewById<View>(R.id.tv_live_manage)?.isShown == true }
        mine.findViewById<View>(R.id.tv_live_manage).performClick()
        val manage = Robolectric.buildActivity(LiveManageActivity::class.java, Account.started(mine, LiveManageActivity::class.java)).setup().get()
        manage.findViewById<View>(R.id.btn_start_play).performClick()
        val config = Robolectric.buildActivity(LivePushConfigActivity::class.java, Account.started(manage, LivePushConfigActivity::class.java)).setup().get()

        Jobs.settle() // the push url and the storage token the cover upload needs
        config.findViewById<EditText>(R.id.et_name).setText("Toy bath party")
        config.findViewById<View>(R.id.btn_set_cover).performClick()
        dialogOf(config, "PHOTO").findViewById<View>(R.id.tv_camera_transfer_dialog).performClick()
        val pick = shadowOf(config).nextStartedActivityForResult
        val cover = File(config.cacheDir, "party.png")
        cover.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(config).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(cover)))
        Jobs.await("the cover uploaded and shown") { config.findViewById<ImageView>(R.id.btn_set_cover).drawable != null }
        config.findViewById<View>(R.id.tv_resolution).performClick()
        Jobs.await("the quality menu") { shadowOf(config.application).latestPopupWindow?.contentView?.let { shownText(it, "超清") } != null }
        val best = shownText(shadowOf(config.application).latestPopupWindow.contentView, "超清")!!
        val menu = generateSequence(best.parent) { it.parent }.filterIsInstance<ListView>().first()
        menu.performItemClick(best, menu.getPositionForView(best), 0)
        config.findViewById<View>(R.id.btn_push_rtc).performClick()
        val push = Account.started(config, LivePushActivity::class.java)
        val liveId = push.getStringExtra("liveId")!!

        val liveScreen = Robolectric.buildActivity(LivePushActivity::class.java, push).setup()
        val live = liveScreen.get()
        Jobs.await("the room on air on the server") { room(liveId)["status"]?.asString == "1" } // reserved (status "0") since the push url
        assertEquals("Toy bath party", room(liveId)["name"].asString)
        assertTrue(room(liveId)["imageUrl"].asString.startsWith(Jobs.server.baseUrl() + "stub/a_"))
        Jobs.await("the quality shown") { live.findViewById<TextView>(R.id.tv_push_resolution).text.toString() == "超清" }
        assertFalse(ShadowToast.showedToast("Live room not found")) // the live screen asks about the room before it goes on air
        live.findViewById<View>(R.id.btn_stop_live).performClick()
        Jobs.await("the stop sheet") { live.supportFragmentManager.fragments.any { it is ListenerDialog && it.view?.findViewById<View>(R.id.btn_jieshu) != null } }
        live.supportFragmentManager.fragments.first { it is ListenerDialog && it.view?.findViewById<View>(R.id.btn_jieshu) != null }.requireView().findViewById<View>(R.id.btn_jieshu).performClick()
        Account.started(live, LivePushEndActivity::class.java)
        assertEquals("2", room(liveId)["status"].asString)
        liveScreen.destroy()
    }
}
