package com.mq.kiddo.mall.ui.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.EventWxLogin
import com.mq.kiddo.mall.ui.login.activity.BindInviteCodeActivity
import com.mq.kiddo.mall.ui.login.activity.BindWechatActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.utils.EventBusUtil
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 4: a new phone user enters the inviter's code, then binds WeChat (the code WeChat hands back), and reaches the main screen. */
@RunWith(RobolectricTestRunner::class)
class BindInviteCodeJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun inviterCodeThenWechat() {
        val token = Account.signUp("13900000004")
        val invite = Robolectric.buildActivity(BindInviteCodeActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), BindInviteCodeActivity::class.java).putExtra("type", "phoneLogin")).setup().get()
        invite.findViewById<EditText>(R.id.edt_code).setText("kd10002")
        invite.findViewById<View>(R.id.tv_confirm).performClick()
        val next = Account.started(invite, BindWechatActivity::class.java)

        val wechatScreen = Robolectric.buildActivity(BindWechatActivity::class.java, next).setup()
        EventBusUtil.post(EventWxLogin("wx4"))
        Account.started(wechatScreen.get(), MainActivity::class.java)
        wechatScreen.destroy()
        val user = Account.user(token)
        assertEquals("10002", user.get("superUserId").asString)
        assertEquals(true, user.get("wechatBound").asBoolean)
    }
}
