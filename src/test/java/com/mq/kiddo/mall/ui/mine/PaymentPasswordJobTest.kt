package com.mq.kiddo.mall.ui.mine

import com.mq.kiddo.mall.ServerCalls
import android.content.Intent
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.mine.activity.reset.PaymentCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Job 6: set a payment password (entered twice), then the server accepts it for balance pay. */
@RunWith(RobolectricTestRunner::class)
class PaymentPasswordJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun setPasswordTwice() {
        val token = Account.signUp("13900000006")
        val screen = Robolectric.buildActivity(PaymentCodeActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PaymentCodeActivity::class.java).putExtra("isReset", false)).setup().get()
        val title = screen.findViewById<TextView>(R.id.tv_code_title)
        assertEquals("请设置6位支付密码", title.text.toString())
        Account.type(screen.findViewById(R.id.v_verify), "246810")
        Jobs.await("the repeat step") { title.text.toString() == "请再次输入密码" }
        Account.type(screen.findViewById(R.id.v_verify), "246810")
        Jobs.await("the password to be set") { ShadowToast.getTextOfLatestToast() == "设置成功！" }
        assertTrue(screen.isFinishing)
        assertEquals("success", ServerCalls.call("dist/user/validAccountPassword", token, "{\"prePassword\":\"246810\"}").get("message").asString)
    }
}
