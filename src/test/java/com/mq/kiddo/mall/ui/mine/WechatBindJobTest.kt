package com.mq.kiddo.mall.ui.mine

import android.view.View
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.mine.activity.AccountSecurityActivity
import com.mq.kiddo.mall.utils.WeChatUnBindDialog
import com.mq.kiddo.mall.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 5: account security, WeChat: the row offers to bind; WeChat's answer binds the account, the row names it, and a tap on it unbinds. */
@RunWith(RobolectricTestRunner::class)
class WechatBindJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun bindThenUnbind() {
        Account.signUp("13900000016")
        val security = Robolectric.buildActivity(AccountSecurityActivity::class.java).setup().get()
        val row = security.findViewById<View>(R.id.container_wechat)
        fun shown() = row.findViewById<TextView>(R.id.tv_setup_item_right_text).text.toString()
        Jobs.await("the row offering to bind") { shown() == "去绑定" }
        row.performClick() // asks WeChat, which answers through WXEntryActivity
        Robolectric.buildActivity(WXEntryActivity::class.java).create().get().onResp(SendAuth.Resp().apply { errCode = 0; code = "wx16" })
        Jobs.await("the bound account") { shown() == "User 0016" }

        row.performClick()
        Jobs.await("the unbind dialog") { (security.supportFragmentManager.findFragmentByTag("WeChat") as? WeChatUnBindDialog)?.dialog?.isShowing == true }
        (security.supportFragmentManager.findFragmentByTag("WeChat") as WeChatUnBindDialog).dialog!!.findViewById<View>(R.id.tv_confirm).performClick()
        Jobs.await("the row offering to bind again") { shown() == "去绑定" }
    }
}
