package com.mq.kiddo.mall.ui.main.dialog

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.bridge
import com.mq.kiddo.mall.ui.main.vipPage
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.assertPosterWithQrCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * A user the server lets play gets the lottery wheel pop-up on home; its button opens the wheel's H5 page with the session.
 * The red-packet game's page asks for its share sheet: the game's copy and its poster with the QR code.
 */
@RunWith(RobolectricTestRunner::class)
class LotteryJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun homeOffersTheWheelAndOpensIt() {
        Setting.token = Jobs.server.token("13800000002")
        val main = Jobs.launch()
        val home = main.supportFragmentManager.findFragmentByTag("home")!!
        Jobs.await("the first start's video") { (home.childFragmentManager.findFragmentByTag("VIDEO") as DialogFragment?)?.dialog != null }
        tap((home.childFragmentManager.findFragmentByTag("VIDEO") as DialogFragment).dialog!!.findViewById(R.id.iv_video_close)) // the wheel waits for it
        Jobs.await("the lottery pop-up") { home.childFragmentManager.findFragmentByTag("TURN_TABLE") != null }
        val wheel = home.childFragmentManager.findFragmentByTag("TURN_TABLE") as TurnTableDialog
        Jobs.await("the wheel shown") { wheel.dialog != null }
        assertEquals("立即抽奖", texts(wheel.dialog!!.findViewById<View>(R.id.iv_to_turn_table).parent as View).single())
        tap(wheel.dialog!!.findViewById(R.id.iv_to_turn_table))
        val next = Account.started(main, WebViewActivity::class.java)
        assertTrue(next.getStringExtra("url")!!, next.getStringExtra("url")!!.contains("turnTable?type=1&token=${Setting.token}"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the QR code's PNG is decoded as on a device
    fun redPacketGameSharesItsCopyAndQrCode() {
        Jobs.signIn()
        val page = vipPage("/redpacket") // the VIP tab's page links to the game's page
        bridge(page).openPage("{\"type\":\"42\"}")
        Jobs.await("the share sheet") { page.supportFragmentManager.fragments.any { it is HongbaoShareDialog && it.view != null } }
        val sheet = page.supportFragmentManager.fragments.first { it is HongbaoShareDialog }.requireView()
        Jobs.await("the QR code") { sheet.findViewById<ImageView>(R.id.iv_qrcode).drawable is BitmapDrawable }
        assertPosterWithQrCode(sheet, "Lily")

        tap(sheet.findViewById(R.id.tv_link))
        val clip = (page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.startsWith("Open a red packet with friendshttps://s.example/"))
    }
}
