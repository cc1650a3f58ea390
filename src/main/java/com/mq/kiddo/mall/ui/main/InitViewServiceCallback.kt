/*
 * Unicorn SDK request callback that, once the request succeeds, opens the online customer service
 * screen from the web view activity, tagged with the service group and the user's VIP level.
 */
package com.mq.kiddo.mall.ui.main

import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.Setting
import com.qiyukf.nimlib.sdk.RequestCallback
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn

/**
 * 打开在线客服
 * @param activity: 当前界面
 */
class InitViewServiceCallback(
    private val activity: WebViewActivity
) : RequestCallback<Void> {
    override fun onSuccess(param: Void?) {
        // The origin label passed here is the MineFragment string, even though the screen is
        // launched from WebViewActivity.
        val source = ConsultSource(null, "MineFragment", "")
        source.groupId = Constant.UNICORN_GROUP_ID
        source.vipLevel = Setting.userInfo.qiYuVipLevel
        Unicorn.openServiceActivity(activity, "在线客服", source)
    }
    
    /**
     * Failures and exceptions are ignored, so the service screen just doesn't open.
     */
    override fun onFailed(code: Int) {
    }
    
    override fun onException(exception: Throwable?) {
    }
}
