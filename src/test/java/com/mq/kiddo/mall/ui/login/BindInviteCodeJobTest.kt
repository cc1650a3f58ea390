/*
 * Follows a new phone user from the SMS code screen to the invite-code screen and on to WeChat
 * binding, and then checks both results from the Mine tab. Each screen is built by Robolectric
 * from the intent its predecessor started, found through Account.started or Account.open. WeChat's
 * answer is delivered by calling WXEntryActivity.onResp directly. Checks on screens that load from
 * the server go through Jobs.await.
 */
package com.mq.kiddo.mall.ui.login

import android.widget.EditText
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.activity.BindInviteCodeActivity
import com.mq.kiddo.mall.ui.login.activity.BindWechatActivity
import com.mq.kiddo.mall.ui.mine.activity.AccountSecurityActivity
import com.mq.kiddo.mall.ui.mine.activity.ServeMasterActivity
import com.mq.kiddo.mall.ui.mine.activity.SetupActivity
import android.view.View
import com.mq.kiddo.mall.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A new phone user enters the inviter's code, then binds WeChat (the code WeChat hands back); the inviter is her service manager and WeChat is bound. */
@RunWith(RobolectricTestRunner::class)
class BindInviteCodeJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // The server starts once for the class, before any test.
            Jobs.start()
        }
    }

    @Test
    fun inviterCodeThenWechat() {
        val (main, login) = Account.loginScreen()
        // A phone number no other test uses, so the login is a new user's and leads to the
        // invite-code screen.
        val verify = Account.askCode(login, "13900000004")
        // Typing the code the server issued completes the login without a confirm tap.
        Account.type(verify.findViewById(R.id.v_verify), Jobs.server.smsCode())
        val invite = Robolectric.buildActivity(BindInviteCodeActivity::class.java, Account.started(verify, BindInviteCodeActivity::class.java)).setup().get()
        invite.findViewById<EditText>(R.id.edt_code).setText("kd10002")
        val wechat = Account.open(invite, R.id.tv_confirm, BindWechatActivity::class.java)
        tap(wechat.findViewById(R.id.tv_bind_wx))
        // errCode 0 marks success, and "wx4" is the authorisation code that the binding sends.
        Robolectric.buildActivity(WXEntryActivity::class.java).create().get().onResp(SendAuth.Resp().apply { errCode = 0; code = "wx4" })
        Jobs.await("the WeChat screen to close") { wechat.isFinishing }

        // The service-manager entry and the settings icon are on the Mine tab, so the tab must be
        // shown first.
        Jobs.tab(main, R.id.ll_mine)
        val manager = Account.open(main, R.id.tv_serve_master, ServeMasterActivity::class.java)
        Jobs.await("the inviter as my service manager") { manager.findViewById<TextView>(R.id.tv_nickname).text.toString() == "Tom" }
        // Opens Setup from the settings icon, then account security from its account row.
        val security = Account.open(Account.open(main, R.id.img_setting, SetupActivity::class.java), R.id.container_account, AccountSecurityActivity::class.java)
        val row = security.findViewById<View>(R.id.container_wechat).findViewById<TextView>(R.id.tv_setup_item_right_text)
        Jobs.await("WeChat bound") { row.text.toString() == "User 0004" }
    }
}
