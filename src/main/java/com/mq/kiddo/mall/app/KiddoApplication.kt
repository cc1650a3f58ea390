package com.mq.kiddo.mall.app

import android.graphics.Bitmap
import app.base.viewmodel.BaseApplication
import com.mq.kiddo.mall.BuildConfig
import com.qiyukf.unicorn.api.YSFOptions

/**
 * The application: BaseApplication's activity tracking plus the process-wide state the screens read.
 */
class KiddoApplication : BaseApplication() {

    override fun onCreate() {
        app = this
        super.onCreate()
    }

    /** The customer-service SDK's options, handed to Unicorn.updateOptions. */
    fun options(): YSFOptions = YSFOptions()

    companion object {
        @JvmStatic
        lateinit var app: KiddoApplication
            private set

        /** The last page screenshot, handed to the share dialogs. */
        @JvmStatic
        var shareImage: Bitmap? = null

        /** Set when the cart changed elsewhere, so the cart reloads when shown again. */
        @JvmStatic
        var needNotifyCart = false

        @JvmStatic
        val appVersion: String
            get() = BuildConfig.VERSION_NAME

        /** The app's code name, sent in the request headers and mini-program paths. */
        @JvmStatic
        fun getAppName(): String = BuildConfig.FLAVOR

        /**
         * The server's tourist-mode switch (LoginApi.touristMode, TouristEntity.isClose): open
         * until the server says it is closed.
         */
        @JvmStatic
        var supportGuestLogin = true

        /** The login page offers browsing as a guest. */
        @JvmStatic
        fun isSupportGuestLogin(): Boolean = supportGuestLogin
    }
}
