package com.mq.kiddo.mall.live.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ListenerDialog
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.listIn
import com.mq.kiddo.mall.rowTexts
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.live.dialog.LiveAdvanceAddDialog
import com.mq.kiddo.mall.live.dialog.LiveAdvanceDialog
import com.mq.kiddo.mall.live.viewmodel.LiveAdvanceViewModel
import com.mq.kiddo.mall.ui.goods.dialogOf
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.ui.login.Account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Job 56: the anchor's live previews: add one (title, time, cover), rename one in the preview sheet, then cancel it; the list follows the server; a preview due now starts the live set-up with its title and cover; on air, the preview sheet shows the preview in the room's window. */
@RunWith(RobolectricTestRunner::class)
class LivePreviewsJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    private fun titles(rv: RecyclerView) = rowTexts(rv, R.id.tv_title)

    @Test
    fun renameThenCancelAPreview() {
        Jobs.signIn()
        val previews = Robolectric.buildActivity(LiveAdvanceActivity::class.java).setup().get()
        val rv = listIn(previews.window.decorView)!!
        Jobs.await("the previews") { "Weekend formula talk" in titles(rv) }
        rowShowing(rv, "Weekend formula talk").findViewById<View>(R.id.btn_edit).performClick()
        Jobs.await("the preview sheet") { previews.supportFragmentManager.fragments.any { it is LiveAdvanceAddDialog && it.view != null } }
        val sheet = previews.supportFragmentManager.fragments.first { it is LiveAdvanceAddDialog } as DialogFragment
        sheet.requireView().findViewById<EditText>(R.id.et_title).setText("Stage 2 formula talk")
        sheet.requireView().findViewById<View>(R.id.btn_ok).performClick()
        Jobs.await("the renamed preview") { "Stage 2 formula talk" in titles(rv) && "Weekend formula talk" !in titles(rv) }

        rowShowing(rv, "Stage 2 formula talk").findViewById<View>(R.id.btn_cancel).performClick()
        Jobs.await("the cancelled preview gone") { "Stage 2 formula talk" !in titles(rv) }
    }

    @Test
    fun startAPreviewThatIsDue() {
        Jobs.signIn()
        ServerCalls.post("liveAdvance/addLiveAdvance", """{"name":"Puffs tasting","startTime":${System.currentTimeMillis() + 60_000},"imageUrl":"http://127.0.0.1/stub/p.jpg"}""")
        val previews = Robolectric.buildActivity(LiveAdvanceActivity::class.java).setup().get()
        val rv = listIn(previews.window.decorView)!!
        Jobs.await("the previews") { "Puffs tasting" in titles(rv) }
        val start = rowShowing(rv, "Puffs tasting").findViewById<View>(R.id.btn_start)
        assertTrue(start.isEnabled)
        shadowOf(previews.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        start.performClick()
        val config = Robolectric.buildActivity(LivePushConfigActivity::class.java, Account.started(previews, LivePushConfigActivity::class.java)).setup().get()
        assertEquals("Puffs tasting", config.findViewById<EditText>(R.id.et_name).text.toString())
        Jobs.settle()
        config.findViewById<View>(R.id.btn_push_rtc).performClick()
        assertEquals("http://127.0.0.1/stub/p.jpg", Account.started(config, LivePushActivity::class.java).getStringExtra("coverPath"))
    }

    @Test
    fun showThePreviewInTheLiveRoomsWindow() {
        Jobs.signIn()
        val screen = onAir("LW")
        val live = screen.get()
        live.findViewById<View>(R.id.btn_tools).performClick()
        Jobs.await("the tools") { live.supportFragmentManager.fragments.any { it is ListenerDialog && it.view?.findViewById<View>(R.id.tv_yugao) != null } }
        live.supportFragmentManager.fragments.first { it is ListenerDialog && it.view?.findViewById<View>(R.id.tv_yugao) != null }.requireView().findViewById<View>(R.id.tv_yugao).performClick()
        Jobs.await("the preview sheet") { live.supportFragmentManager.fragments.any { it is LiveAdvanceDialog && it.view?.findViewById<TextView>(R.id.tv_name_advance)?.text?.isNotEmpty() == true } }
        val sheet = live.supportFragmentManager.fragments.first { it is LiveAdvanceDialog }.requireView()
        val name = sheet.findViewById<TextView>(R.id.tv_name_advance).text.toString()
        fun shown() = ServerCalls.post("liveAdvance/queryPage", "{}").getAsJsonArray("data").map { it.asJsonObject }.first { it["name"].asString == name }["isShowWindow"].asBoolean
        val before = shown()
        assertEquals(if (before) "隐藏浮窗" else "显示浮窗", sheet.findViewById<TextView>(R.id.btn_hide).text.toString())
        sheet.findViewById<View>(R.id.btn_hide).performClick()
        Jobs.await("the sheet closed") { live.supportFragmentManager.fragments.none { it is LiveAdvanceDialog } }
        assertEquals(!before, shown())
        screen.destroy()
    }

    @Test
    fun addAPreviewWithTimeAndCover() {
        Jobs.signIn()
        val previews = Robolectric.buildActivity(LiveAdvanceActivity::class.java).setup().get()
        shadowOf(previews.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val rv = listIn(previews.window.decorView)!!
        Jobs.await("the previews") { ViewModelProvider(previews).get(LiveAdvanceViewModel::class.java).queryLiveResult.value != null }
        previews.findViewById<View>(R.id.btn_add).performClick()
        Jobs.await("the preview sheet") { previews.supportFragmentManager.fragments.any { it is LiveAdvanceAddDialog && it.view != null } }
        val sheet = previews.supportFragmentManager.fragments.first { it is LiveAdvanceAddDialog }
        Jobs.await("the storage token") { ViewModelProvider(sheet).get(LiveAdvanceViewModel::class.java).sksToken.value != null }

        sheet.requireView().findViewById<View>(R.id.tv_time).performClick()
        val ok = ArrayList<View>().also { previews.window.decorView.findViewsWithText(it, "确定", View.FIND_VIEWS_WITH_TEXT) }
        ok.single().performClick()
        assertTrue(sheet.requireView().findViewById<TextView>(R.id.tv_time).text.isNotEmpty())

        sheet.requireView().findViewById<View>(R.id.tv_select).performClick()
        val picker = dialogOf(previews, "PHOTO")
        picker.findViewById<View>(R.id.tv_camera_transfer_dialog).performClick()
        val pick = shadowOf(previews).nextStartedActivityForResult
        val cover = File(previews.cacheDir, "cover.png")
        cover.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(previews).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(cover)))
        Jobs.await("the cover uploaded") { sheet.requireView().findViewById<TextView>(R.id.tv_cover_status).text.toString() == "更换封面" }
        Jobs.await("the cover shown") { sheet.requireView().findViewById<ImageView>(R.id.iv_cover).drawable != null }

        sheet.requireView().findViewById<EditText>(R.id.et_title).setText("Bath toys live")
        sheet.requireView().findViewById<View>(R.id.btn_ok).performClick()
        Jobs.await("the new preview listed") { "Bath toys live" in titles(rv) }
        val held = ServerCalls.post("liveAdvance/queryPage", "{}").getAsJsonArray("data").map { it.asJsonObject }.single { it["name"].asString == "Bath toys live" }
        assertTrue(held["imageUrl"].asString, held["imageUrl"].asString.startsWith(Jobs.server.baseUrl() + "stub/a_"))
    }
}
