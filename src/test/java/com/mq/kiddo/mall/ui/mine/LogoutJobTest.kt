package com.mq.kiddo.mall.ui.mine

import com.mq.kiddo.mall.ServerCalls
import android.view.View
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.mine.activity.SetupActivity
import com.mq.kiddo.mall.utils.Setting
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 8: settings, log out: confirm in the dialog, the session ends on the server and here, and the login screen opens. */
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
        val token = Account.signUp("13900000008")
        val setup = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        setup.findViewById<View>(R.id.btn_logout).performClick()
        Jobs.await("the confirm dialog") { setup.supportFragmentManager.findFragmentByTag("LOG_OUT") != null }
        val dialog = setup.supportFragmentManager.findFragmentByTag("LOG_OUT") as DialogFragment
        dialog.dialog!!.findViewById<View>(R.id.tv_right).performClick()
        Account.started(setup, PhoneLoginActivity::class.java)
        assertEquals("", Setting.token)
        assertEquals(987654322, ServerCalls.call("user/info/queryUserInfoById", token).get("code").asInt)
    }
}
