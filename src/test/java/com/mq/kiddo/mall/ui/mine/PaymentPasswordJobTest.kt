package com.mq.kiddo.mall.ui.mine

import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.mine.activity.SetupActivity
import com.mq.kiddo.mall.ui.mine.activity.reset.PaymentCodeActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 6: Mine → settings → 设置支付密码, entered twice; and the screen closes. */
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
        Account.signUp("13900000006")
        val setup = Account.open(Jobs.launch(5), R.id.img_setting, SetupActivity::class.java)
        val screen = Account.open(setup, R.id.container_set_payment_code, PaymentCodeActivity::class.java)
        val title = screen.findViewById<TextView>(R.id.tv_code_title)
        assertEquals("请设置6位支付密码", title.text.toString())
        Account.type(screen.findViewById(R.id.v_verify), "246810")
        Jobs.await("the repeat step") { title.text.toString() == "请再次输入密码" }
        Account.type(screen.findViewById(R.id.v_verify), "246810")
        Jobs.await("the password to be set") { ShadowToast.getTextOfLatestToast() == "设置成功！" }
        Jobs.await("the screen to close") { screen.isFinishing }
    }
}
