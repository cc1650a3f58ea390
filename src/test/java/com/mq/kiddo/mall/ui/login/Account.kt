package com.mq.kiddo.mall.ui.login

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.google.gson.JsonObject
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.utils.Setting
import com.wynsbin.vciv.VerificationCodeInputView
import org.robolectric.Shadows.shadowOf

/** What the account job tests share: a fresh user's session, typing into the code boxes, and the user the stand-in server now holds. */
object Account {
    /** Signs a new user up on the server (a phone no other test uses) and keeps the session as the app does. */
    fun signUp(phone: String): String = Jobs.server.token(phone).also { Setting.token = it }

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

    fun type(code: VerificationCodeInputView, digits: String) {
        (0 until code.childCount).map { code.getChildAt(it) }.filterIsInstance<EditText>().first().setText(digits)
    }

    fun user(token: String): JsonObject = ServerCalls.call("user/info/queryUserInfoById", token).getAsJsonObject("data")
}
