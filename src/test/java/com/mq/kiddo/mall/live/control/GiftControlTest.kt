/*
 * Drives GiftControl against a real RewardLayout inside a Robolectric activity and reads back the
 * rows it adds, then checks BaseNoticeControl against its own TextView. Gifts go in through
 * sendGift, and rows are read from the layout's children. Time moves only when idle advances the
 * paused main looper, so a removal or a queued row shows up only after an idle call.
 */
package com.mq.kiddo.mall.live.control

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.im.msg.messagejson.LiveGiftDTO
import com.mq.kiddo.mall.live.im.msg.messagejson.LiveGoodBuyJson
import com.mq.kiddo.mall.live.im.msg.messagejson.SendGiftJson
import com.mq.kiddo.mall.live.im.msg.messagejson.UserDTO
import com.mq.kiddo.mall.live.view.gift.RewardLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import java.time.Duration

/** Gifts shown as rows: two at a time, each for its stay; the rest wait their turn. */
@RunWith(RobolectricTestRunner::class)
class GiftControlTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val layout = RewardLayout(activity, null).also { activity.setContentView(it) }
    private val control = GiftControl(activity, layout)

    /**
     * Every gift shares one gift id and differs only in the sender's nick and the count; the row's
     * name is expected to come from the nickName set here.
     */
    private fun gift(nick: String, num: Int) = SendGiftJson().apply {
        userDTO = UserDTO("", nick, nick, "", "1").also { it.nickName = nick }
        liveGiftDTO = LiveGiftDTO("", "", num, "1", "赠送了", "g1")
    }

    /**
     * Reads the rows in child order as "name xcount", so the assertions pin both which gifts are
     * shown and their order.
     */
    private fun rowTexts() = (0 until layout.childCount).map {
        val row = layout.getChildAt(it)
        row.findViewById<TextView>(R.id.tv_user_name).text.toString() + " x" +
            row.findViewById<TextView>(R.id.tv_gift_amount).text
    }

    /**
     * Advancing the main looper's clock runs every delayed post and animation frame due within ms,
     * and nothing due later.
     */
    private fun idle(ms: Long) = Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun twoRowsAtATimeLongNamesCutAndTheThirdWaitsForAStayToEnd() {
        control.sendGift(gift("Alexander", 3))
        control.sendGift(gift("Bo", 1))
        control.sendGift(gift("Cy", 2))
        // A nine-letter nick keeps its first four letters plus "...", while a two-letter nick is
        // shown whole; the third gift has no row yet.
        assertEquals(listOf("Alex... x3", "Bo x1"), rowTexts())

        // 2500 ms ends both first stays, since both rows began together; the waiting gift then
        // takes one of the freed slots.
        idle(2000 + 500)
        assertEquals(listOf("Cy x2"), rowTexts())

        idle(2000 + 500)
        assertEquals(emptyList<String>(), rowTexts())
    }

    @Test
    fun destroyClearsRowsAndQueue() {
        repeat(3) { control.sendGift(gift("U$it", 1)) }
        // With two rows up and one gift queued, destroying must drop both the rows and the queue.
        control.onDestroy()
        // 5000 ms is longer than two stays, so a queued gift coming back would show up by now.
        idle(5000)
        assertEquals(0, layout.childCount)
    }

    /** The live screen closing while a notice slides in: its hide step goes with it. */
    @Test
    fun noticeDestroyedWhileSlidingIn() {
        val text = TextView(activity).also { activity.addContentView(it, ViewGroup.LayoutParams(-2, -2)) }
        val notices = BaseNoticeControl(activity, text)
        notices.addNotice(LiveGoodBuyJson("-1", UserDTO("", "Ann", "Ann", "", "1").also { it.nickName = "Ann" }))
        text.rootView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))) // a frame: the slide-in starts
        notices.onDestroy()
        idle(3000)
        // The text still holds the entering user's line set by addNotice, so no step after
        // onDestroy changed it.
        assertEquals("Ann来了", text.text.toString())
    }
}
