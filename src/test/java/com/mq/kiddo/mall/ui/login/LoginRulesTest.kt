/*
 * Checks that a wrong SMS code leaves the user on the code screen with the resend tip shown. The
 * code screen is reached through the shared Account helpers, and the failure is awaited because
 * the server answers asynchronously.
 */
package com.mq.kiddo.mall.ui.login

import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The code screen's rule: a wrong SMS code logs nobody in and offers a new code. */
@RunWith(RobolectricTestRunner::class)
class LoginRulesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun wrongCodeOffersANewOne() {
        val (_, login) = Account.loginScreen()
        val verify = Account.askCode(login, Jobs.PHONE)
        // Any code other than the one the server issued.
        Account.type(verify.findViewById(R.id.v_verify), "000000")
        val tip = verify.findViewById<TextView>(R.id.tv_tip)
        Jobs.await("the failed login") { tip.text.toString() == "点击重新获取" }
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast())
        // The screen stays open, so the user can ask again.
        assertFalse(verify.isFinishing)
    }
}
