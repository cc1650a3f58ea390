/*
 * Logs a new account out from settings. It checks the confirm dialog's texts, the success toast,
 * that the login screen was started from settings, and that settings finish.
 */
package com.mq.kiddo.mall.ui.mine

import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.mine.activity.SetupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Mine → settings, log out: confirm in the dialog (its question and words), the settings close and the login screen opens. */
@RunWith(RobolectricTestRunner::class)
class LogoutJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun logOut() {
        Account.signUp("13900000008")
        val setup = Account.open(Jobs.launch(5), R.id.img_setting, SetupActivity::class.java)
        tap(setup.findViewById(R.id.btn_logout))
        Jobs.await("the confirm dialog") { setup.supportFragmentManager.findFragmentByTag("LOG_OUT") != null }
        val dialog = setup.supportFragmentManager.findFragmentByTag("LOG_OUT") as DialogFragment
        // Collects every text in the dialog's window in view order: the question, then cancel,
        // then confirm.
        assertEquals(listOf("确定退出登录吗？", "取消", "确定"), texts(dialog.dialog!!.window!!.decorView))
        // tv_right carries the confirm text. Account.started then asks for the intent that
        // settings started for the login screen.
        tap(dialog.dialog!!.findViewById(R.id.tv_right))
        Account.started(setup, PhoneLoginActivity::class.java)
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast())
        // The finish check comes last, after the login screen has been started.
        assertTrue("the settings of the old session close", setup.isFinishing)
    }
}
