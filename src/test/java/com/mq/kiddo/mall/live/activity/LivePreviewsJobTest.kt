/*
 * Drives the anchor's live-preview screens the way a user does, against the server that Jobs
 * starts once for the class. Each test signs in and reaches the previews list through liveManage
 * and previews. It then waits on that list with listed, which scrolls row by row. Previews a test
 * needs are seeded through ServerCalls before the screen opens, so the first load already lists
 * them. The live-room test goes on air with onAir and must call end before it destroys the screen.
 */
package com.mq.kiddo.mall.live.activity

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.dialog.ListenerDialog
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.listIn
import com.mq.kiddo.mall.live.dialog.LiveAdvanceAddDialog
import com.mq.kiddo.mall.live.dialog.LiveAdvanceDialog
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.pickPhoto
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.utils.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The anchor's live previews: add one (title, time, cover), rename one, then cancel it; a preview due now starts the live set-up with its title and cover; on air, the preview sheet shows or hides the preview in the room's window. */
@RunWith(RobolectricTestRunner::class)
class LivePreviewsJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    /**
     * Waits until a LiveAdvanceAddDialog has a view, then returns that view. The add button and a
     * row's edit button both open this dialog type, so one lookup serves both. If several are
     * attached, first picks the earliest in the fragment list.
     */
    private fun sheet(previews: LiveAdvanceActivity): View {
        Jobs.await("the preview sheet") { previews.supportFragmentManager.fragments.any { it is LiveAdvanceAddDialog && it.view != null } }
        return previews.supportFragmentManager.fragments.first { it is LiveAdvanceAddDialog }.requireView()
    }

    @Test
    fun addRenameThenCancelAPreview() {
        Jobs.signIn()
        val previews = previews(liveManage())
        shadowOf(previews.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val rv = listIn(previews.window.decorView)!!
        // Weekend formula talk is not seeded by this test, so it is already on the server. Seeing
        // it listed means the first page has loaded before any tap.
        Jobs.await("the previews") { listed(rv, "Weekend formula talk") }

        tap(previews.findViewById(R.id.btn_add))
        val add = sheet(previews)
        Jobs.settle() // the storage token the cover upload needs
        tap(add.findViewById(R.id.tv_time))
        // The time picker's confirm button is found by its label across the whole window. single
        // fails the test if no view shows 确定, or if more than one does.
        tap(ArrayList<View>().also { previews.window.decorView.findViewsWithText(it, "确定", View.FIND_VIEWS_WITH_TEXT) }.single())
        assertTrue(add.findViewById<TextView>(R.id.tv_time).text.isNotEmpty())
        tap(add.findViewById(R.id.tv_select))
        pickPhoto(previews)
        // The status label turning to 更换封面 marks the upload as done. The drawable check after it
        // waits for the image itself to be shown.
        Jobs.await("the cover uploaded") { add.findViewById<TextView>(R.id.tv_cover_status).text.toString() == "更换封面" }
        Jobs.await("the cover shown") { add.findViewById<ImageView>(R.id.iv_cover).drawable != null }
        add.findViewById<EditText>(R.id.et_title).setText("Bath toys live")
        tap(add.findViewById(R.id.btn_ok))
        Jobs.await("the new preview listed") { listed(rv, "Bath toys live") }

        assertTrue(listed(rv, "Weekend formula talk"))
        tap(rowShowing(rv, "Weekend formula talk").findViewById(R.id.btn_edit))
        val edit = sheet(previews)
        edit.findViewById<EditText>(R.id.et_title).setText("Stage 2 formula talk")
        tap(edit.findViewById(R.id.btn_ok))
        // Both halves are needed: the new title alone could show before the old row is rebound.
        Jobs.await("the renamed preview") { !listed(rv, "Weekend formula talk") && listed(rv, "Stage 2 formula talk") }

        tap(rowShowing(rv, "Stage 2 formula talk").findViewById(R.id.btn_cancel))
        Jobs.await("the cancelled preview gone") { !listed(rv, "Stage 2 formula talk") }
        assertTrue(listed(rv, "Bath toys live"))
    }

    @Test
    fun startAPreviewThatIsDue() {
        Jobs.signIn()
        val cover = Jobs.server.baseUrl() + "img/puffs.jpg"
        // startTime is in epoch milliseconds, one minute ahead. The test expects this row's start
        // button to work while Weekend formula talk's stays disabled (checked below), so a start
        // within that minute counts as due.
        ServerCalls.post("liveAdvance/addLiveAdvance", """{"name":"Puffs tasting","startTime":${System.currentTimeMillis() + 60_000},"imageUrl":"$cover"}""")
        val previews = previews(liveManage())
        val rv = listIn(previews.window.decorView)!!
        Jobs.await("the previews") { listed(rv, "Weekend formula talk") }
        assertFalse(rowShowing(rv, "Weekend formula talk").findViewById<View>(R.id.btn_start).isEnabled) // not due yet
        shadowOf(previews.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertTrue(listed(rv, "Puffs tasting"))
        tap(rowShowing(rv, "Puffs tasting").findViewById(R.id.btn_start))
        // Account.started returns the intent that the previews screen started for
        // LivePushConfigActivity. Building the activity from that intent carries the preview's
        // title and cover, as a real start would.
        val config = Robolectric.buildActivity(LivePushConfigActivity::class.java, Account.started(previews, LivePushConfigActivity::class.java)).setup().get()
        assertEquals("Puffs tasting", config.findViewById<EditText>(R.id.et_name).text.toString())
        Jobs.settle()
        tap(config.findViewById(R.id.btn_push_rtc))
        // The cover URL seeded on the server arrives as coverPath, so starting from a preview
        // reuses its image without a new upload.
        assertEquals(cover, Account.started(config, LivePushActivity::class.java).getStringExtra("coverPath"))
    }

    @Test
    fun showOrHideThePreviewInTheLiveRoomsWindow() {
        Jobs.signIn()
        val screen = onAir("Window live")
        val live = screen.get()
        fun open(): View {
            Thread.sleep(650) // the tools button takes one tap in 600 ms
            tap(live.findViewById(R.id.btn_tools))
            Jobs.await("the tools") { live.supportFragmentManager.fragments.any { it is ListenerDialog && it.view?.findViewById<View>(R.id.tv_yugao) != null } }
            tap(live.supportFragmentManager.fragments.first { it is ListenerDialog && it.view?.findViewById<View>(R.id.tv_yugao) != null }.requireView().findViewById(R.id.tv_yugao))
            Jobs.await("the preview sheet") { live.supportFragmentManager.fragments.any { it is LiveAdvanceDialog && it.view?.findViewById<TextView>(R.id.tv_name_advance)?.text?.isNotEmpty() == true } }
            return live.supportFragmentManager.fragments.first { it is LiveAdvanceDialog }.requireView()
        }
        val sheet = open()
        val before = sheet.findViewById<TextView>(R.id.btn_hide).text.toString()
        // Either label is accepted at the start. The test checks only that one tap flips it to the
        // other.
        assertTrue(before, before == "显示浮窗" || before == "隐藏浮窗")
        tap(sheet.findViewById(R.id.btn_hide))
        // The sheet closes on the tap. settle then lets the show/hide request finish before the
        // sheet opens again; otherwise the new sheet could still show the old label.
        Jobs.await("the sheet closed") { live.supportFragmentManager.fragments.none { it is LiveAdvanceDialog } }
        Jobs.settle()
        assertEquals(if (before == "显示浮窗") "隐藏浮窗" else "显示浮窗", open().findViewById<TextView>(R.id.btn_hide).text.toString())
        // The stream is ended through its stop sheet before the controller destroys the screen.
        end(live)
        screen.destroy()
    }

    @Test
    fun editingAPreviewShowsItsTime() {
        Jobs.signIn()
        // Three days ahead is 3 × 86,400,000 ms, far enough that the preview is not due.
        val start = System.currentTimeMillis() + 3 * 86_400_000L
        ServerCalls.post("liveAdvance/addLiveAdvance", """{"name":"Teething tips","startTime":$start,"imageUrl":"${Jobs.server.baseUrl()}img/la1.jpg"}""")
        val previews = previews(liveManage())
        val rv = listIn(previews.window.decorView)!!
        Jobs.await("the preview") { listed(rv, "Teething tips") }
        tap(rowShowing(rv, "Teething tips").findViewById(R.id.btn_edit))
        // The expected text is the start time formatted to the minute with the app's DateUtils, so
        // any seconds in start do not affect the match.
        assertEquals(DateUtils.getDateToString(start, "yyyy-MM-dd HH:mm"), sheet(previews).findViewById<TextView>(R.id.tv_time).text.toString())
    }
}
