package com.mq.kiddo.mall.ui.login

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.google.gson.JsonObject
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.login.activity.InputVerifyCodeActivity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.wynsbin.vciv.VerificationCodeInputView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What the account job tests share: a fresh user's session, typing into the code boxes, and the user the stand-in server now holds. */
object Account {
    /** Signs a new user up on the server (a phone no other test uses) and keeps the session as the app does. */
    fun signUp(phone: String): String = Jobs.signIn(phone)

    /** The next activity [from] started of class [cls], skipping others started meanwhile (stale EventBus subscribers of earlier tests start some). */
    fun started(from: Activity, cls: Class<*>): Intent {
        var found: Intent? = null
        Jobs.await(cls.simpleName) {
            while (found == null) {
                val next = shadowOf(from).nextStartedActivity ?: break
                if (next.component?.className == cls.name) found = next
            }
            found != null
        }
        return found!!
    }

    /** Taps [id] on [from] and sets up the screen of [cls] that the tap started, with the extras the app gave it. */
    fun <T : Activity> open(from: Activity, id: Int, cls: Class<T>): T {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) // a few frames: the screen lays out what it just showed
        tap(from.findViewById(id))
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get()
    }

    /** A guest starts the app and taps Mine, which opens the login screen. */
    fun loginScreen(): Pair<MainActivity, PhoneLoginActivity> {
        Jobs.device()
        val main = Jobs.launch(5)
        return main to Robolectric.buildActivity(PhoneLoginActivity::class.java, started(main, PhoneLoginActivity::class.java)).setup().get()
    }

    /** On the login screen: the phone number, the privacy tick, 获取验证码; returns the code screen. */
    fun askCode(login: Activity, phone: String): InputVerifyCodeActivity {
        login.findViewById<EditText>(R.id.edt_phone).setText(phone)
        tap(login.findViewById(R.id.iv_agree_rules))
        return open(login, R.id.tv_get_code, InputVerifyCodeActivity::class.java)
    }

    fun type(code: VerificationCodeInputView, digits: String) {
        (0 until code.childCount).map { code.getChildAt(it) }.filterIsInstance<EditText>().first().setText(digits)
    }

    fun user(token: String): JsonObject = ServerCalls.call("user/info/queryUserInfoById", token).getAsJsonObject("data")
}
