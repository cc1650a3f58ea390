package com.mq.kiddo.mall.ui.mine

import com.mq.kiddo.mall.ServerCalls
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.mine.activity.AddAdressActivity
import com.mq.kiddo.mall.ui.mine.activity.reset.PaymentCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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

    @Test
    fun paymentPasswordMismatchAndWrongOldOne() {
        Jobs.signIn() // the seed user's payment password is 123456
        val set = Robolectric.buildActivity(PaymentCodeActivity::class.java).setup().get()
        Account.type(set.findViewById(R.id.v_verify), "111111")
        Account.type(set.findViewById(R.id.v_verify), "222222")
        assertEquals("两次密码输入不一致，请重新设置", set.findViewById<TextView>(R.id.tv_code_warn).text.toString())
        assertEquals("请设置6位支付密码", set.findViewById<TextView>(R.id.tv_code_title).text.toString())

        val reset = Robolectric.buildActivity(PaymentCodeActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PaymentCodeActivity::class.java).putExtra("isReset", true)).setup().get()
        assertEquals("请输入原6位支付密码", reset.findViewById<TextView>(R.id.tv_code_title).text.toString())
        Account.type(reset.findViewById(R.id.v_verify), "654321")
        val warn = reset.findViewById<TextView>(R.id.tv_code_warn)
        Jobs.await("the wrong old password") { warn.visibility == View.VISIBLE }
        assertEquals("密码错误，请重新输入", warn.text.toString())
        assertFalse(reset.isFinishing)
    }

    @Test
    fun addressFormChecksBeforeSaving() {
        Jobs.signIn()
        val add = Robolectric.buildActivity(AddAdressActivity::class.java).setup().get()
        val save = add.findViewById<View>(R.id.btn_save)
        fun saveWith(name: String, phone: String): String? {
            add.findViewById<EditText>(R.id.et_name).setText(name)
            add.findViewById<EditText>(R.id.et_phone).setText(phone)
            save.performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals("请输入名字", saveWith("", "13900000099"))
        assertEquals("收货人长度需要在2-16之间，不能包含特殊符号、表情", saveWith("A", "13900000099"))
        assertEquals("请输入正确的手机号码", saveWith("Anna", "03900000099"))
        assertEquals("请输入正确的手机号码", saveWith("Anna", "1390000009"))
        assertEquals("请选择收货地址", saveWith("Anna", "13900000099"))
        assertEquals(0, ServerCalls.call("user/address/queryUserAddressList", com.mq.kiddo.mall.utils.Setting.token).getAsJsonArray("data").size())
    }
}
