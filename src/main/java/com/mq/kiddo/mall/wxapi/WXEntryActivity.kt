/*
 * Receives callbacks from the WeChat SDK. onCreate registers the app and hands the launching
 * intent to handleIntent, which calls onReq or onResp. onReq opens a moment detail screen when
 * WeChat passes a shown message whose extra JSON carries a mediumId. onResp posts the login code
 * from a successful auth response on the event bus. Every path ends by finishing the activity.
 */
package com.mq.kiddo.mall.wxapi

import android.os.Bundle
import android.text.TextUtils
import com.mq.kiddo.mall.entity.EventWxLogin
import com.mq.kiddo.mall.ui.moment.activity.MomentDetailActivity
import com.mq.kiddo.mall.utils.EventBusUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.mq.kiddo.mall.utils.ConstantKt

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    lateinit var api: IWXAPI
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, ConstantKt.WX_API, true)
        api.registerApp(ConstantKt.WX_API)
        val intent = intent
        // If the intent is not a WeChat callback, handleIntent returns false and the activity
        // closes without either callback running.
        if (api.handleIntent(intent, this).not()) {
            finish()
        }
    }

    //handleIntent(intent, this)完成后开始调用这两个方法，这个方法是微信向第三方应用请求数据时调用
    override fun onReq(req: BaseReq) {
        val message = "ssssssssssssssssssss  BaseResp $req"
        if (req.type == 4) {
            if (req is ShowMessageFromWX.Req) {
                var wxMsg = req.message
                val extInfo = wxMsg.messageExt
                val msg = "from weChat extInfo receive: $extInfo"
                println(msg)
                if (!TextUtils.isEmpty(extInfo)) {
                    try {
                        // Malformed JSON, or a mediumId that is not a string, throws here and is
                        // only logged. The activity still finishes afterwards.
                        val map = Gson().fromJson(extInfo, MutableMap::class.java)
                        // For example, {"mediumId":"42"} opens detail 42, while a missing key
                        // yields an empty string and opens nothing.
                        val mediumId = map["mediumId"] as String? ?: ""
                        if (!TextUtils.isEmpty(mediumId)) {
                            MomentDetailActivity.open(this, mediumId, true)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
        finish()
    }

    //应用请求后微信向第三方应用返回应用处理后的数据，同样也是由handleIntent(intent, this)触发的
    override fun onResp(resp: BaseResp?) {
        // A null resp, or any error code other than the three listed, skips every branch and
        // reaches the final finish.
        when (resp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                //登录成功
                if (resp is SendAuth.Resp) {
                    val code: String = resp.code
                    EventBusUtil.post(EventWxLogin(code))
                }
                finish()
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                //取消
                finish()
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                //用户拒绝
                finish()
            }
        }
        finish()
    }
}
