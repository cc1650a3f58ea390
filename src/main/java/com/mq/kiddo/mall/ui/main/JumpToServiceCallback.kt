/*
 * Unicorn request callback that opens the online customer service screen from the web view
 * activity once the request succeeds; failures and exceptions are silently dropped.
 */
package com.mq.kiddo.mall.ui.main

import com.mq.kiddo.mall.utils.Constant
import com.qiyukf.nimlib.sdk.RequestCallback
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn

/**
 * 跳转在线客服服务
 * @param activity: 当前界面
 */
class JumpToServiceCallback(
    private val activity: WebViewActivity
) : RequestCallback<Void> {
    override fun onSuccess(param: Void?) {
        // Unlike InitViewServiceCallback, no VIP level is set, and the source carries its own
        // origin label.
        val source = ConsultSource(null, "通用网页", "")
        source.groupId = Constant.UNICORN_GROUP_ID
        Unicorn.openServiceActivity(activity, "在线客服", source)
    }
    
    override fun onFailed(code: Int) {
    }
    
    override fun onException(exception: Throwable?) {
    }
}
