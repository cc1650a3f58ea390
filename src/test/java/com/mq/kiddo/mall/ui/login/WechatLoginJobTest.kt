package com.mq.kiddo.mall.ui.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.login.activity.BindInviteCodeActivity
import com.mq.kiddo.mall.ui.login.activity.BindPhoneActivity
import com.mq.kiddo.mall.ui.login.activity.InputVerifyCodeActivity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 3: WeChat answers the login screen's request with a code (WXEntryActivity's callback); the server knows no
 * phone for it, so the user binds one with an SMS code and, new here, goes on to the invitation code; the next WeChat
 * login of that account goes straight in.
 */
@RunWith(RobolectricTestRunner::class)
class WechatLoginJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun wechatCodeThenBindPhone() {
        val loginScreen = Robolectric.buildActivity(PhoneLoginActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity::class.java)).setup()
        val login = loginScreen.get()
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        entry.onResp(SendAuth.Resp().apply { errCode = 0; code = "wx3" })
        val toBind = Account.started(login, BindPhoneActivity::class.java)
        loginScreen.destroy()

        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, toBind).setup().get()
        bind.findViewById<EditText>(R.id.edt_phone).setText("13900000003")
        bind.findViewById<View>(R.id.iv_agree_rules).performClick()
        bind.findViewById<View>(R.id.tv_get_code).performClick()
        val toVerify = Account.started(bind, InputVerifyCodeActivity::class.java)
        assertEquals("wechatLogin", toVerify.getStringExtra("type"))

        val verify = Robolectric.buildActivity(InputVerifyCodeActivity::class.java, toVerify).setup().get()
        Account.type(verify.findViewById(R.id.v_verify), Jobs.server.smsCode())
        Account.started(verify, BindInviteCodeActivity::class.java)
        val user = Account.user(Setting.token)
        assertEquals("13900000003", user.get("mobile").asString)
        assertEquals(true, user.get("wechatBound").asBoolean)

        // the same WeChat account signs in again: straight in, no phone asked
        val again = Robolectric.buildActivity(PhoneLoginActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity::class.java)).setup().get()
        Robolectric.buildActivity(WXEntryActivity::class.java).create().get().onResp(SendAuth.Resp().apply { errCode = 0; code = "wx3" })
        Account.started(again, MainActivity::class.java)
        assertEquals("13900000003", Account.user(Setting.token).get("mobile").asString)
    }
}
