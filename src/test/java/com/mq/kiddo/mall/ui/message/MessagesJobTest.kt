package com.mq.kiddo.mall.ui.message

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.message.activity.MessageCenterActivity
import com.mq.kiddo.mall.ui.message.activity.MessageSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 49: read my messages by type (the unread count clears once read) and turn a push category off. */
@RunWith(RobolectricTestRunner::class)
class MessagesJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun readMessagesAndSwitchPushOff() {
        Jobs.signIn()
        val center = Robolectric.buildActivity(MessageCenterActivity::class.java).setup().get()
        val rv = center.findViewById<RecyclerView>(R.id.rv_msg)
        Jobs.await("the message types") { (rv.adapter?.itemCount ?: 0) > 0 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        assertEquals("1", rv.getChildAt(0).findViewById<TextView>(R.id.tv_num).text.toString())
        rv.getChildAt(0).performClick()
        Jobs.await("the messages of the type") { (rv.adapter?.itemCount ?: 0) > 0 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        assertEquals("Welcome to the shop", rv.getChildAt(0).findViewById<TextView>(R.id.tv_content).text.toString())
        center.onBackPressed()
        Jobs.await("the unread count to clear") { rv.adapter?.itemCount == 1 && rv.getChildAt(0)?.findViewById<TextView>(R.id.tv_num)?.isShown == false }

        val setting = Robolectric.buildActivity(MessageSettingActivity::class.java).setup().get()
        val follow = setting.findViewById<SwitchCompat>(R.id.switch_follow)
        Jobs.await("the push switches") { follow.isChecked }
        follow.performClick()
        val again = Robolectric.buildActivity(MessageSettingActivity::class.java).setup().get()
        Jobs.await("the switch read back") { again.findViewById<SwitchCompat>(R.id.switch_like).isChecked }
        assertFalse(again.findViewById<SwitchCompat>(R.id.switch_follow).isChecked)
    }
}
