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
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.goods.pickPhoto
import com.mq.kiddo.mall.ui.login.Account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * From Mine → 直播管理 → 开始直播 the anchor sets the stream up (a title, a cover picked and uploaded), goes live,
 * writes in the chat (the chat lists it), and ends the stream; the end screen shows the room's figures: its running time,
 * the viewer who came in, and the sales of the room's goods made while on air, with the commission they earn.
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

    @Test
    fun goLiveChatThenEnd() {
        Jobs.signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val mine = Jobs.launch(5)
        Jobs.await("直播管理") { mine.findViewById<View>(R.id.tv_live_manage)?.isShown == true }
        tap(mine.findViewById(R.id.tv_live_manage))
        val manage = Robolectric.buildActivity(LiveManageActivity::class.java, Account.started(mine, LiveManageActivity::class.java)).setup().get()
        tap(manage.findViewById(R.id.btn_start_play))
        val config = Robolectric.buildActivity(LivePushConfigActivity::class.java, Account.started(manage, LivePushConfigActivity::class.java)).setup().get()

        Jobs.settle() // the push url and the storage token the cover upload needs
        config.findViewById<EditText>(R.id.et_name).setText("Toy bath party")
        tap(config.findViewById(R.id.btn_set_cover))
        pickPhoto(config)
        Jobs.await("the cover uploaded and shown") { config.findViewById<ImageView>(R.id.btn_set_cover).drawable != null }
        tap(config.findViewById(R.id.btn_push_rtc))
        val push = Account.started(config, LivePushActivity::class.java)
        val liveId = push.getStringExtra("liveId")!!

        val liveScreen = Robolectric.buildActivity(LivePushActivity::class.java, push).setup()
        val live = liveScreen.get()
        Jobs.await("the stream's running time") { live.findViewById<TextView>(R.id.tv_push_time).text.isNotEmpty() }
        assertEquals("高清", live.findViewById<TextView>(R.id.tv_push_resolution).text.toString())
        Jobs.await("the anchor counted online") { live.findViewById<TextView>(R.id.tv_push_online).text.toString() == "在线1" }

        tap(live.findViewById(R.id.btn_send_msg))
        val chat = ShadowDialog.getLatestDialog()
        chat.findViewById<EditText>(R.id.et_input_message).setText("Welcome, bath toys tonight")
        tap(chat.findViewById(R.id.btn_send))
        Jobs.await("the message in the chat") { texts(live.findViewById(R.id.rv_msg)).any { it.endsWith("Welcome, bath toys tonight") } }

        // while on air: a viewer comes in, and two products of the room are bought
        ServerCalls.call("live/queryByLiveId", Jobs.server.token("13800000002"), """{"liveId":"$liveId"}""")
        ServerCalls.post("liveItem/add", """{"liveId":"$liveId","itemIdList":["1003","1002"]}""")
        ServerCalls.paidOrder("1003", "10031")
        ServerCalls.paidOrder("1002", "10021")

        tap(live.findViewById(R.id.btn_stop_live))
        Jobs.await("the stop sheet") { live.supportFragmentManager.fragments.any { it is ListenerDialog && it.view?.findViewById<View>(R.id.btn_jieshu) != null } }
        tap(live.supportFragmentManager.fragments.first { it is ListenerDialog && it.view?.findViewById<View>(R.id.btn_jieshu) != null }.requireView().findViewById(R.id.btn_jieshu))
        val end = Robolectric.buildActivity(LivePushEndActivity::class.java, Account.started(live, LivePushEndActivity::class.java)).setup().get()
        Jobs.await("the room's figures") { end.findViewById<TextView>(R.id.tv_live_duration).text.isNotEmpty() }
        assertEquals("Toy bath party", end.findViewById<TextView>(R.id.tv_live_name).text.toString())
        assertTrue(end.findViewById<TextView>(R.id.tv_live_duration).text.toString().matches(Regex("00:0\\d:\\d\\d")))
        assertEquals("1", end.findViewById<TextView>(R.id.tv_live_view_number).text.toString())
        assertEquals("106.90", end.findViewById<TextView>(R.id.tv_live_sale_amount).text.toString()) // the member's prices of the blocks and the puffs
        assertEquals("3.00", end.findViewById<TextView>(R.id.tv_live_commission).text.toString()) // the puffs' distributor commission
        liveScreen.destroy()
    }
}
