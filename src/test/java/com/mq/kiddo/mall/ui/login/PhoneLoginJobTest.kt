/*
 * Runs three login paths, each starting from Account.loginScreen. The first is typing the phone
 * and SMS code. The second opens the code screen through its companion opener, lets the countdown
 * run out and re-requests the code. The third picks a country code before the code screen and ends
 * on the invite-code screen. Time moves only when the main looper is idled by hand, and server
 * answers are awaited with Jobs.await. The tests that finish with a session call Jobs.settle
 * before ending.
 */
package com.mq.kiddo.mall.ui.login

import android.os.Looper
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.touch
import com.mq.kiddo.mall.ui.login.activity.AreaActivity
import com.mq.kiddo.mall.ui.login.activity.BindInviteCodeActivity
import com.mq.kiddo.mall.ui.login.activity.InputVerifyCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A guest taps Mine, logs in with the phone number and the SMS code, and Mine shows her; a new user picks the country code from the list first. */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun phoneAndSmsCodeLogIn() {
        val (main, login) = Account.loginScreen()
        val verify = Account.askCode(login, Jobs.PHONE)
        // The tip shows the phone with its middle digits masked.
        assertTrue(verify.findViewById<TextView>(R.id.tv_phone_tip).text.endsWith("138****0001"))
        Account.type(verify.findViewById(R.id.v_verify), Jobs.server.smsCode())
        Jobs.await("the code screen to close") { verify.isFinishing }
        Jobs.tab(main, R.id.ll_mine)
        Jobs.await("my name on Mine") { main.findViewById<TextView>(R.id.tv_name)?.text.toString() == "Lily" }
        Jobs.settle() // no answer of this session lands in the next test, whose app has no session
    }

    @Test
    fun guestOpenerLogsIn() {
        val (main, _) = Account.loginScreen()
        InputVerifyCodeActivity.Companion(null).open(main, Jobs.PHONE, "phoneLogin", true) // the guest opener
        val verify = Robolectric.buildActivity(InputVerifyCodeActivity::class.java, Account.started(main, InputVerifyCodeActivity::class.java)).setup().get()
        assertTrue(verify.findViewById<TextView>(R.id.tv_phone_tip).text.endsWith("138****0001"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)) // the countdown ends: 点击重新获取
        // Once the countdown is over, tapping the tip asks the server for a new code, and the
        // toast confirms it was sent.
        tap(verify.findViewById(R.id.tv_tip))
        Jobs.await("the code sent") { ShadowToast.getTextOfLatestToast() == "短信发送成功" }
        // The code is read after the resend, so it is the newest one issued.
        Account.type(verify.findViewById(R.id.v_verify), Jobs.server.smsCode())
        Jobs.await("the code screen to close") { verify.isFinishing }
        Jobs.settle()
    }

    @Test
    fun countryCodeFromTheList() {
        val (_, login) = Account.loginScreen()
        tap(login.findViewById(R.id.tv_area))
        // The login screen starts the area list for a result, and this intent both builds that
        // screen and carries its result back.
        val toArea = shadowOf(login).nextStartedActivityForResult
        val area = Robolectric.buildActivity(AreaActivity::class.java, toArea.intent).setup().get()
        Jobs.await("the country codes") { shownText(area.window.decorView, "+852") != null }
        touch(shownText(area.window.decorView, "+852")!!) // the list hears touches (an item touch listener), not clicks
        assertTrue(area.isFinishing)
        // The area screen's result is handed to the login screen by hand, using the code and
        // intent it set.
        shadowOf(login).receiveResult(toArea.intent, shadowOf(area).resultCode, shadowOf(area).resultIntent)
        assertEquals("+852", login.findViewById<TextView>(R.id.tv_area).text.toString())

        val verify = Account.askCode(login, "51234567")
        // The chosen +852 prefixes the tip, and 51234567 is masked to 5123****.
        assertEquals("已发送验证码至+852 5123****", verify.findViewById<TextView>(R.id.tv_phone_tip).text.toString())
        Account.type(verify.findViewById(R.id.v_verify), Jobs.server.smsCode())
        // A new user goes on to the invite-code screen, so this waits for the code screen to start
        // it.
        Account.started(verify, BindInviteCodeActivity::class.java)
    }
}
