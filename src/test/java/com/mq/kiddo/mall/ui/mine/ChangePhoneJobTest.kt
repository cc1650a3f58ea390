/*
 * Walks the phone change flow for a freshly signed-up account: settings, account security, the
 * current phone screen, entry of the new number, then the SMS code screen. The code typed is the
 * one the test server holds, read through Jobs.server.smsCode(). After the code screen finishes,
 * the earlier phone screen must show the new number and the security screen's WeChat row its
 * unbound text, so both screens changed while they sat behind the code screen.
 */
package com.mq.kiddo.mall.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.mine.activity.AccountSecurityActivity
import com.mq.kiddo.mall.ui.mine.activity.SetupActivity
import com.mq.kiddo.mall.ui.mine.activity.reset.ResetPhoneActivity
import com.mq.kiddo.mall.ui.mine.activity.reset.ResetPhoneModifyActivity
import com.mq.kiddo.mall.ui.mine.activity.reset.ResetPhoneTypeInActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Mine → settings → account security, change the bound phone: enter the new number, then the SMS code sent to it. */
@RunWith(RobolectricTestRunner::class)
class ChangePhoneJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun newNumberAndCodeChangeThePhone() {
        Account.signUp("13900000005")
        val main = Jobs.launch(5)
        val security = Account.open(Account.open(main, R.id.img_setting, SetupActivity::class.java), R.id.container_account, AccountSecurityActivity::class.java)
        val phone = Account.open(security, R.id.container_mobile, ResetPhoneActivity::class.java)
        val typeIn = Account.open(phone, R.id.btn_reset_phone, ResetPhoneTypeInActivity::class.java)
        typeIn.findViewById<EditText>(R.id.edt_phone).setText("13900000055")
        // The rules box is ticked before the get-code button opens the code screen.
        tap(typeIn.findViewById(R.id.iv_agree_rules))
        val modify = Account.open(typeIn, R.id.tv_get_code, ResetPhoneModifyActivity::class.java)
        // The server's code is read only after the get-code tap, which is the step that asked for
        // a code for the new number.
        Account.type(modify.findViewById(R.id.v_verify), Jobs.server.smsCode())
        Jobs.await("the change") { modify.isFinishing }
        assertEquals("当前手机号：13900000055", phone.findViewById<TextView>(R.id.tv_current_phone).text.toString())
        assertEquals("去绑定", security.findViewById<View>(R.id.container_wechat).findViewById<TextView>(R.id.tv_setup_item_right_text).text.toString()) // the security screen redrawn, WeChat still unbound
    }
}
