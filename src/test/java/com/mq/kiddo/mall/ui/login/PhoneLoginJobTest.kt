package com.mq.kiddo.mall.ui.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import android.view.MotionEvent
import android.widget.TextView
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.ui.login.activity.AreaActivity
import com.mq.kiddo.mall.ui.login.activity.BindInviteCodeActivity
import com.mq.kiddo.mall.ui.login.activity.InputVerifyCodeActivity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.utils.Setting
import com.wynsbin.vciv.VerificationCodeInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 2: the seed user logs in with the phone number and the SMS code, and lands on the main screen; a new user picks the country code from the list first. */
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
        val loginScreen = Robolectric.buildActivity(PhoneLoginActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity::class.java).putExtra("fromGuest", false)).setup()
        val login = loginScreen.get()
        login.findViewById<EditText>(R.id.edt_phone).setText(Jobs.PHONE)
        login.findViewById<View>(R.id.iv_agree_rules).performClick()
        login.findViewById<View>(R.id.tv_get_code).performClick()
        val next = Account.started(login, InputVerifyCodeActivity::class.java)

        val verify = Robolectric.buildActivity(InputVerifyCodeActivity::class.java, next).setup().get()
        assertTrue(verify.findViewById<android.widget.TextView>(R.id.tv_phone_tip).text.endsWith("138****0001"))
        val code = verify.findViewById<VerificationCodeInputView>(R.id.v_verify)
        Account.type(code, Jobs.server.smsCode())
        Account.started(verify, MainActivity::class.java)
        loginScreen.destroy()
        assertEquals("10001", Setting.userInfo.userId)
        assertTrue(Setting.token.isNotEmpty())
    }

    @Test
    fun countryCodeFromTheList() {
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity::class.java).putExtra("fromGuest", false)).setup().get()
        login.findViewById<View>(R.id.tv_area).performClick()
        val toArea = shadowOf(login).nextStartedActivityForResult
        val area = Robolectric.buildActivity(AreaActivity::class.java, toArea.intent).setup().get()
        Jobs.await("the country codes") { shownText(area.window.decorView, "+852") != null }
        val xy = IntArray(2).also { shownText(area.window.decorView, "+852")!!.getLocationOnScreen(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            area.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[0] + 2f, xy[1] + 2f, 0))
        assertTrue(area.isFinishing)
        shadowOf(login).receiveResult(toArea.intent, shadowOf(area).resultCode, shadowOf(area).resultIntent)
        assertEquals("+852", login.findViewById<TextView>(R.id.tv_area).text.toString())

        login.findViewById<EditText>(R.id.edt_phone).setText("51234567")
        login.findViewById<View>(R.id.iv_agree_rules).performClick()
        login.findViewById<View>(R.id.tv_get_code).performClick()
        val verify = Robolectric.buildActivity(InputVerifyCodeActivity::class.java, Account.started(login, InputVerifyCodeActivity::class.java)).setup().get()
        Account.type(verify.findViewById(R.id.v_verify), Jobs.server.smsCode())
        Account.started(verify, BindInviteCodeActivity::class.java)
        assertEquals("852", Account.user(Setting.token).get("mobileCode").asString)
    }
}
