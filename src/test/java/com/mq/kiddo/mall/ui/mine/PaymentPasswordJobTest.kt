/*
 * Runs the payment password screen twice. A new account with no password sets one by typing it
 * twice, and the seed user, who already has one, must first give the old one. The title text shows
 * the step: set, repeat, or enter the old password. The second test waits until the stored user
 * info says a password is set before opening settings, so the screen opens with that info in
 * place.
 */
package com.mq.kiddo.mall.ui.mine

import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.mine.activity.SetupActivity
import com.mq.kiddo.mall.ui.mine.activity.reset.PaymentCodeActivity
import com.mq.kiddo.mall.utils.Setting
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Mine → settings → 设置支付密码, entered twice; and the screen closes. */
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
        // The same digits are typed twice; the success toast and the screen closing are then
        // waited on separately.
        Jobs.await("the repeat step") { title.text.toString() == "请再次输入密码" }
        Account.type(screen.findViewById(R.id.v_verify), "246810")
        Jobs.await("the password to be set") { ShadowToast.getTextOfLatestToast() == "设置成功！" }
        Jobs.await("the screen to close") { screen.isFinishing }
    }

    /** The seed user changes her payment password: a wrong old one is asked for again, the right one leads on. */
    @Test
    fun wrongOldPasswordIsAskedForAgain() {
        Jobs.signIn()
        val main = Jobs.launch(5)
        // isSetPassword is compared as the string "1".
        Jobs.await("her info") { Setting.userInfo.isSetPassword == "1" }
        val setup = Account.open(main, R.id.img_setting, SetupActivity::class.java)
        val screen = Account.open(setup, R.id.container_set_payment_code, PaymentCodeActivity::class.java)
        val title = screen.findViewById<TextView>(R.id.tv_code_title)
        assertEquals("请输入原6位支付密码", title.text.toString())
        Account.type(screen.findViewById(R.id.v_verify), "000000")
        Jobs.await("the wrong password told") { screen.findViewById<TextView>(R.id.tv_code_warn).text.toString() == "密码错误，请重新输入" }
        // A wrong old password keeps the title on the old-password step.
        assertEquals("请输入原6位支付密码", title.text.toString())
        Account.type(screen.findViewById(R.id.v_verify), "123456")
        // The right old password moves straight to the set step.
        Jobs.await("the new password asked for") { title.text.toString() == "请设置6位支付密码" }
    }
}
