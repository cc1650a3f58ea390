package com.mq.kiddo.mall.ui.mine

import android.view.View
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.mine.activity.AccountSecurityActivity
import com.mq.kiddo.mall.ui.mine.activity.SetupActivity
import com.mq.kiddo.mall.utils.WeChatUnBindDialog
import com.mq.kiddo.mall.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Mine → settings → account security, WeChat: the row offers to bind; WeChat's answer binds the account, the row
 * names it, and a tap on it unbinds; an unbind the server refuses (the account was unbound elsewhere) says so.
 */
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
        val token = Account.signUp("13900000016")
        val security = Account.open(Account.open(Jobs.launch(5), R.id.img_setting, SetupActivity::class.java), R.id.container_account, AccountSecurityActivity::class.java)
        val row = security.findViewById<View>(R.id.container_wechat)
        fun shown() = row.findViewById<TextView>(R.id.tv_setup_item_right_text).text.toString()
        fun bind() {
            Jobs.await("the row offering to bind") { shown() == "去绑定" }
            tap(row) // asks WeChat, which answers through WXEntryActivity
            Robolectric.buildActivity(WXEntryActivity::class.java).create().get().onResp(SendAuth.Resp().apply { errCode = 0; code = "wx16" })
            Jobs.await("the bound account") { shown() == "User 0016" }
        }
        fun unbind() {
            tap(row)
            Jobs.await("the unbind dialog") { (security.supportFragmentManager.findFragmentByTag("WeChat") as? WeChatUnBindDialog)?.dialog?.isShowing == true }
            tap((security.supportFragmentManager.findFragmentByTag("WeChat") as WeChatUnBindDialog).dialog!!.findViewById(R.id.tv_confirm))
        }
        bind()
        unbind()
        Jobs.await("the row offering to bind again") { shown() == "去绑定" }

        bind()
        ServerCalls.call("user/info/userUnBindWeChat", token) // unbound on another phone meanwhile
        unbind()
        Jobs.await("the refusal") { ShadowToast.getTextOfLatestToast() == "解绑微信失败" }
    }
}
