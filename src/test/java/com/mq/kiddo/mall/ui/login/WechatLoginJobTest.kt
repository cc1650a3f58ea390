package com.mq.kiddo.mall.ui.login

import android.widget.EditText
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.activity.BindInviteCodeActivity
import com.mq.kiddo.mall.ui.login.activity.BindPhoneActivity
import com.mq.kiddo.mall.ui.login.activity.InputVerifyCodeActivity
import com.mq.kiddo.mall.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * On the login screen the guest taps WeChat, and WeChat answers with a code (WXEntryActivity's callback); the
 * server knows no phone for it, so the user binds one with an SMS code and, new here, goes on to the invitation code.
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
        val (_, login) = Account.loginScreen()
        tap(login.findViewById(R.id.iv_agree_rules))
        tap(login.findViewById(R.id.iv_wx_login))
        Robolectric.buildActivity(WXEntryActivity::class.java).create().get().onResp(SendAuth.Resp().apply { errCode = 0; code = "wx3" })
        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, Account.started(login, BindPhoneActivity::class.java)).setup().get()
        bind.findViewById<EditText>(R.id.edt_phone).setText("13900000003")
        tap(bind.findViewById(R.id.iv_agree_rules))
        val verify = Account.open(bind, R.id.tv_get_code, InputVerifyCodeActivity::class.java)
        assertEquals("已发送验证码至139****0003", verify.findViewById<TextView>(R.id.tv_phone_tip).text.toString())
        Account.type(verify.findViewById(R.id.v_verify), Jobs.server.smsCode())
        Account.started(verify, BindInviteCodeActivity::class.java)
    }

    /** WeChat comes back to the same screen after a share: it closes, with no login code to read. */
    @Test
    fun wechatAnswersAShare() {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        entry.onResp(SendMessageToWX.Resp().apply { errCode = 0 })
        assertTrue(entry.isFinishing)
    }
}
