/*
 * Drives the message centre in a Robolectric test. After signing in, it opens the centre from the
 * launched main screen and waits for the first message type to show one unread. It opens that
 * type, checks its first message, then backs out and expects the unread badge to be hidden. It
 * then switches off the follow push category in the message settings. Reopening the settings
 * checks that the off state was read back while the like switch stayed on.
 */
package com.mq.kiddo.mall.ui.message

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.message.activity.MessageCenterActivity
import com.mq.kiddo.mall.ui.message.activity.MessageSettingActivity
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From Mine, read my messages by type (the unread count clears once read) and turn a push category off. */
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
        val center = Account.open(Jobs.launch(5), R.id.img_message, MessageCenterActivity::class.java)
        val rv = center.findViewById<RecyclerView>(R.id.rv_msg)
        // The first row's count must read exactly "1". The safe calls turn a missing row or view
        // into false instead of an exception while the list loads.
        Jobs.await("the message types") { rv.getChildAt(0)?.findViewById<TextView>(R.id.tv_num)?.text?.toString() == "1" }
        tap(rv.getChildAt(0))
        Jobs.await("the messages of the type") { rv.getChildAt(0)?.findViewById<TextView>(R.id.tv_content)?.text?.toString() == "Welcome to the shop" }
        center.onBackPressed()
        // Both parts are needed: the list must still hold one type, and that type's count view
        // must not be shown. An emptied list therefore does not pass.
        Jobs.await("the unread count to clear") { rv.adapter?.itemCount == 1 && rv.getChildAt(0)?.findViewById<TextView>(R.id.tv_num)?.isShown == false }

        val setting = Account.open(center, R.id.tv_setting, MessageSettingActivity::class.java)
        val follow = setting.findViewById<SwitchCompat>(R.id.switch_follow)
        // The follow switch starts checked, so waiting on it confirms the settings have loaded
        // before the tap turns it off.
        Jobs.await("the push switches") { follow.isChecked }
        tap(follow)
        setting.onBackPressed()
        val again = Account.open(center, R.id.tv_setting, MessageSettingActivity::class.java)
        // The like switch stays on, so waiting on it shows the reopened screen has read its
        // states. Only then is follow checked to be off.
        Jobs.await("the switch read back") { again.findViewById<SwitchCompat>(R.id.switch_like).isChecked }
        assertFalse(again.findViewById<SwitchCompat>(R.id.switch_follow).isChecked)
    }
}
