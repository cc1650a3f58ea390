package com.mq.kiddo.mall.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.mine.activity.AccountSecurityActivity
import com.mq.kiddo.mall.ui.mine.activity.reset.ResetPhoneActivity
import com.mq.kiddo.mall.ui.mine.activity.reset.ResetPhoneModifyActivity
import com.mq.kiddo.mall.ui.mine.activity.reset.ResetPhoneTypeInActivity
import com.mq.kiddo.mall.utils.Setting
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 5: account security, change the bound phone: from the phone row, enter the new number, then the SMS code sent to it. */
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
        val token = Account.signUp("13900000005")
        val security = Robolectric.buildActivity(AccountSecurityActivity::class.java).setup().get()
        security.findViewById<View>(R.id.container_mobile).performClick()
        val phoneScreen = Robolectric.buildActivity(ResetPhoneActivity::class.java, Account.started(security, ResetPhoneActivity::class.java)).setup()
        val phone = phoneScreen.get()
        phone.findViewById<View>(R.id.btn_reset_phone).performClick()
        val typeIn = Robolectric.buildActivity(ResetPhoneTypeInActivity::class.java, Account.started(phone, ResetPhoneTypeInActivity::class.java)).setup().get()
        typeIn.findViewById<EditText>(R.id.edt_phone).setText("13900000055")
        typeIn.findViewById<View>(R.id.iv_agree_rules).performClick()
        typeIn.findViewById<View>(R.id.tv_get_code).performClick()
        val next = Account.started(typeIn, ResetPhoneModifyActivity::class.java)

        val modify = Robolectric.buildActivity(ResetPhoneModifyActivity::class.java, next).setup().get()
        Account.type(modify.findViewById(R.id.v_verify), Jobs.server.smsCode())
        Jobs.await("the change") { modify.isFinishing }
        assertEquals("13900000055", Setting.userInfo.mobile)
        assertEquals("13900000055", Account.user(token).get("mobile").asString)
        assertEquals("当前手机号：13900000055", phone.findViewById<TextView>(R.id.tv_current_phone).text.toString())
        phoneScreen.destroy()
    }
}
