/*
 * Opens the service manager screen for the seed user and checks the name, masked phone, invite
 * code and WeChat id. It then long-presses the phone row and reads what was copied to the
 * clipboard.
 */
package com.mq.kiddo.mall.ui.mine

import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.press
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.mine.activity.ServeMasterActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From Mine, the seed user sees her service manager (Tom) and copies his phone number with a long press. */
@RunWith(RobolectricTestRunner::class)
class ServeMasterJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun seeAndCopyManager() {
        Jobs.signIn()
        val screen = Account.open(Jobs.launch(5), R.id.tv_serve_master, ServeMasterActivity::class.java)
        val name = screen.findViewById<TextView>(R.id.tv_nickname)
        Jobs.await("the manager") { name.text.toString() == "Tom" }
        // The shown phone masks the middle four digits: 13800000002 is shown as 138****0002, while
        // the long press copies the full number.
        assertEquals("138****0002", screen.findViewById<TextView>(R.id.tv_phone).text.toString())
        // The invite code follows a fixed label prefix.
        assertEquals("邀请码：KD10002", screen.findViewById<TextView>(R.id.tv_invite_code).text.toString())
        assertEquals("tom_wx", screen.findViewById<TextView>(R.id.tv_wechat).text.toString())
        press(screen.findViewById(R.id.layout_phone))
        // The clipboard comes from the activity's system service; the first item of its primary
        // clip must hold the unmasked number.
        val clip = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("13800000002", clip.primaryClip!!.getItemAt(0).text.toString())
    }
}
