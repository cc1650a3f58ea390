package com.mq.kiddo.mall.ui.login

import com.mq.kiddo.mall.ServerCalls
import android.content.Intent
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.login.activity.InputVerifyCodeActivity
import com.mq.kiddo.mall.utils.Setting
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The code screen's rules: a wrong SMS code logs nobody in and offers a new code; other area codes show with their prefix. */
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
        Setting.token = ""
        ServerCalls.call("user/verify/sendLoginVerifyCode", "", "{\"mobile\":\"${Jobs.PHONE}\"}")
        val intent = Intent(RuntimeEnvironment.getApplication(), InputVerifyCodeActivity::class.java)
            .putExtra("phone", Jobs.PHONE).putExtra("areaCode", "86").putExtra("type", "phoneLogin")
        val verify = Robolectric.buildActivity(InputVerifyCodeActivity::class.java, intent).setup().get()
        Account.type(verify.findViewById(R.id.v_verify), "000000")
        val tip = verify.findViewById<TextView>(R.id.tv_tip)
        Jobs.await("the failed login") { tip.text.toString() == "点击重新获取" }
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast())
        assertEquals("", Setting.token)
    }

    @Test
    fun otherAreaCodesShowTheirPrefix() {
        val intent = Intent(RuntimeEnvironment.getApplication(), InputVerifyCodeActivity::class.java)
            .putExtra("phone", "91234567").putExtra("areaCode", "852").putExtra("type", "phoneLogin")
        val verify = Robolectric.buildActivity(InputVerifyCodeActivity::class.java, intent).setup().get()
        assertEquals("已发送验证码至+852 9123****", verify.findViewById<TextView>(R.id.tv_phone_tip).text.toString())
    }
}
