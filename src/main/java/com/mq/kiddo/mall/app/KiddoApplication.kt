package com.mq.kiddo.mall.app

import android.graphics.Bitmap
import app.base.viewmodel.BaseApplication
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.mq.kiddo.mall.BuildConfig
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.Setting
import com.qiyukf.unicorn.api.YSFOptions

/**
 * The application: BaseApplication's activity tracking plus the process-wide state the screens read.
 */
class KiddoApplication : BaseApplication() {

    override fun onCreate() {
        app = this
        super.onCreate()
        MMKVUtil.initialize(this)
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build())
        RetrofitHelper.INSTANCE.init()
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

        /** No user is signed in: the login stores the token (CommonUtils.fillUserCredentials), logout clears it. */
        @JvmStatic
        fun isGuest(): Boolean = Setting.token.isEmpty()

        /** The user's grade is one of the member grades 1..3 (member prices, balance pay). */
        @JvmStatic
        fun isMemberUser(): Boolean = Setting.gradeCode in listOf("1", "2", "3")

        /** The top grade "3" (K金 subsidy prices). */
        @JvmStatic
        fun isKaMember(): Boolean = Setting.gradeCode == "3"

        /** The login page offers browsing as a guest. */
        @JvmStatic
        fun isSupportGuestLogin(): Boolean = supportGuestLogin
    }
}
