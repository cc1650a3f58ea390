package com.mq.kiddo.mall.utils

import android.content.Context
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity

/**
 * Sends a guest who tries a member-only action to the login screen.
 */
object LoginExitUtils {
    fun goLogin(context: Context) {
        PhoneLoginActivity.open(context, true)
    }
}
