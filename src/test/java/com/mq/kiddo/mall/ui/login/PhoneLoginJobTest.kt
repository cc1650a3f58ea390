package com.mq.kiddo.mall.ui.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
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

/** Job 2: the seed user logs in with the phone number and the SMS code, and lands on the main screen. */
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
}
