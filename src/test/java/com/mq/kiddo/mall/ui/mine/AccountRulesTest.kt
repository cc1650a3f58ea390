/*
 * Checks the client-side rules of two forms, with no save going through. One test walks the
 * payment password screen for the signed-in seed user: a wrong old password shows a warning, the
 * right one clears it, and mismatched new entries send the title back to the set step. The other
 * fills the add-address form with bad names and phones, then reads the latest toast after each
 * save tap, ending on the missing region. Each test asserts its screen is still open.
 */
package com.mq.kiddo.mall.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.mine.activity.AddAdressActivity
import com.mq.kiddo.mall.ui.mine.activity.AddressManageActivity
import com.mq.kiddo.mall.ui.mine.activity.SetupActivity
import com.mq.kiddo.mall.ui.mine.activity.reset.PaymentCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The rules the payment password and address forms hold the user to before anything is saved. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    /**
     * Nests Account.open calls so the inner call returns the settings activity that the outer call
     * taps from, going main → settings → payment code screen.
     */
    private fun paymentCode(): PaymentCodeActivity {
        val main = Jobs.launch(5)
        Jobs.settle() // Mine has read whether a password is set
        return Account.open(Account.open(main, R.id.img_setting, SetupActivity::class.java), R.id.container_set_payment_code, PaymentCodeActivity::class.java)
    }

    @Test
    fun paymentPasswordWrongOldOneThenMismatch() {
        Jobs.signIn() // the seed user's payment password is 123456
        val reset = paymentCode()
        val title = reset.findViewById<TextView>(R.id.tv_code_title)
        val warn = reset.findViewById<TextView>(R.id.tv_code_warn)
        // The title asks for the old password, which shows the seed user already has one set.
        assertEquals("请输入原6位支付密码", title.text.toString())
        Account.type(reset.findViewById(R.id.v_verify), "654321")
        Jobs.await("the wrong old password") { warn.visibility == View.VISIBLE }
        assertEquals("密码错误，请重新输入", warn.text.toString())
        Account.type(reset.findViewById(R.id.v_verify), "123456")
        Jobs.await("the old password accepted") { warn.visibility == View.INVISIBLE }
        // After the old password passes, the first new entry moves the title to the repeat step.
        // This is asserted at once, with no wait.
        Account.type(reset.findViewById(R.id.v_verify), "111111")
        assertEquals("请再次输入密码", title.text.toString())
        Account.type(reset.findViewById(R.id.v_verify), "222222")
        // A second entry that differs from 111111 shows the mismatch warning and returns the title
        // to the set step, so the new password starts over.
        assertEquals("两次密码输入不一致，请重新设置", warn.text.toString())
        assertEquals("请设置6位支付密码", title.text.toString())
        assertFalse(reset.isFinishing)
    }

    @Test
    fun addressFormChecksBeforeSaving() {
        Jobs.signIn()
        val manage = Account.open(Jobs.launch(5), R.id.tv_address_manage, AddressManageActivity::class.java)
        val add = Account.open(manage, R.id.btn_add_address, AddAdressActivity::class.java)
        // Local helper that fills both fields, taps save and returns the newest toast text. The
        // result is nullable, since no toast may have been shown.
        fun saveWith(name: String, phone: String): String? {
            add.findViewById<EditText>(R.id.et_name).setText(name)
            add.findViewById<EditText>(R.id.et_phone).setText(phone)
            tap(add.findViewById(R.id.btn_save))
            return ShadowToast.getTextOfLatestToast()
        }
        // Each case fails at a different check: empty name, one-letter name, an 11-digit phone
        // starting with 0, a 10-digit phone, and finally a valid name and phone with no region
        // chosen.
        assertEquals("请输入名字", saveWith("", "13900000099"))
        assertEquals("收货人长度需要在2-16之间，不能包含特殊符号、表情", saveWith("A", "13900000099"))
        assertEquals("请输入正确的手机号码", saveWith("Anna", "03900000099"))
        assertEquals("请输入正确的手机号码", saveWith("Anna", "1390000009"))
        assertEquals("请选择收货地址", saveWith("Anna", "13900000099"))
        assertFalse(add.isFinishing)
    }
}
