/*
 * Runs the login screen. initView wires up the form and the result observers, then starts one-key
 * login, which shows the auth page set up by CustomXmlConfig. If a token arrives it is exchanged
 * through the view model; otherwise the auth page closes and the phone form remains. The form
 * requests an SMS code and hands off to InputVerifyCodeActivity, while WeChat login comes back
 * through an EventWxLogin event and either logs in or goes to BindPhoneActivity. The success paths
 * here end in loginDone, which stores the session in Setting and then starts MainActivity or
 * notifies a guest caller.
 */
package com.mq.kiddo.mall.ui.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import app.base.viewmodel.BaseViewModelActivity
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.EventUserLogin
import com.mq.kiddo.mall.entity.EventWxLogin
import com.mq.kiddo.mall.entity.LoginEntity
import com.mq.kiddo.mall.entity.LoginRequestBody
import com.mq.kiddo.mall.ui.login.config.CustomXmlConfig
import com.mq.kiddo.mall.ui.login.repository.CountryAreaCodeDTO
import com.mq.kiddo.mall.ui.login.vm.PhoneLoginViewModel
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.utils.ConstantKt
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.greenrobot.eventbus.ThreadMode

/**
 * 登录页：先试本机号一键登录，不成则用手机号 + 短信验证码（可选国家区号）或微信登录
 */
class PhoneLoginActivity : BaseViewModelActivity<PhoneLoginViewModel>() {

    companion object {
        /**
         * fromGuest marks a login started from a guest session. It decides whether a finished
         * login starts MainActivity or only posts an event and closes.
         */
        @JvmStatic
        fun open(context: Context, fromGuest: Boolean) {
            context.startActivity(Intent(context, PhoneLoginActivity::class.java).apply {
                putExtra("fromGuest", fromGuest)
            })
        }
    }

    private var fromGuest: Boolean = false

    /**
     * The area code without "+". "86" is the default, and it is the only code that gets the strict
     * phone rule and an empty area code in the SMS request.
     */
    private var areaCode = "86"

    /**
     * Kept so the token callbacks and loginDone can close the auth page; it stays null until
     * oneKeyLogin runs.
     */
    private var authHelper: PhoneNumberAuthHelper? = null

    private val edtPhone: EditText by lazy { findViewById(R.id.edt_phone) }
    private val tvArea: TextView by lazy { findViewById(R.id.tv_area) }
    private val ivAgreeRules: ImageView by lazy { findViewById(R.id.iv_agree_rules) }
    private val tvGetCode: TextView by lazy { findViewById(R.id.tv_get_code) }

    override fun viewModelClass(): Class<PhoneLoginViewModel> {
        return PhoneLoginViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_phone_login
    }

    /**
     * The launchers are created as fields because registerForActivityResult must be called before
     * the activity is started. An OK result from the code or bind-phone screen closes this screen
     * with OK too.
     */
    private val activityForInputVerifyCode =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    private val activityForArea =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                val areaBean = result.data?.getParcelableExtra<CountryAreaCodeDTO>("areaBean")
                // The number is cleared because it was typed for the old area code. A returned
                // code of null falls back to "86". The length limit then becomes 11 digits for 86
                // and 20 for other codes.
                edtPhone.setText("")
                areaBean?.let {
                    areaCode = it.code ?: "86"
                    tvArea.text = "+" + areaCode
                }
                edtPhone.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(if (areaCode == "86") 11 else 20))
            }
        }

    override fun initView() {
        fromGuest = intent.getBooleanExtra("fromGuest", false)

        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        tvArea.setOnClickListener {
            activityForArea.launch(Intent(this, AreaActivity::class.java))
        }
        ivAgreeRules.setOnClickListener { ivAgreeRules.isSelected = !ivAgreeRules.isSelected }

        val tvGuestLogin = findViewById<TextView>(R.id.tv_guestLogin)
        tvGuestLogin.visibility = if (KiddoApplication.isSupportGuestLogin()) View.VISIBLE else View.INVISIBLE
        tvGuestLogin.setOnClickListener {
            if (!fromGuest) startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        edtPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // The button state follows every edit. For example, with area 86 "1381234567" (10
                // digits) keeps it disabled, and one more digit enables it.
                tvGetCode.isEnabled = isPhoneComplete(areaCode, editable?.toString() ?: "")
            }
        })

        tvGetCode.setOnClickListener {
            // Both this button and WeChat login stop with a toast until the agreement icon is
            // selected.
            if (!ivAgreeRules.isSelected) {
                ToastUtil.showShortToast("请勾选用户协议")
                return@setOnClickListener
            }
            mViewModel.getLoginVerifyCode(edtPhone.text.toString(), if (areaCode != "86") areaCode else "")
        }

        findViewById<View>(R.id.iv_wx_login).setOnClickListener {
            if (!ivAgreeRules.isSelected) {
                ToastUtil.showShortToast("请勾选用户协议")
                return@setOnClickListener
            }
            val api = WXAPIFactory.createWXAPI(this, ConstantKt.WX_API, false)
            api.registerApp(ConstantKt.WX_API)
            if (!api.isWXAppInstalled) {
                ToastUtil.showShortToast("您还未安装微信客户端！")
                return@setOnClickListener
            }
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            // sendReq only starts the request. onWxLogin later takes the code from an EventWxLogin
            // event and sends it to the view model.
            api.sendReq(req)
        }

        mViewModel.codeResult.observe(this) {
            if (it == true) {
                ToastUtil.showShortToast("短信发送成功")
                activityForInputVerifyCode.launch(Intent(this, InputVerifyCodeActivity::class.java).apply {
                    putExtra("phone", edtPhone.text.toString())
                    putExtra("areaCode", areaCode)
                    putExtra("type", "phoneLogin")
                    putExtra("fromGuest", fromGuest)
                })
            }
        }

        mViewModel.wxLoginResult.observe(this) {
            // 微信未绑定手机号时服务端只回 weChatInfoKey，去绑定手机号
            if (it == null || it.accessToken.isNullOrEmpty()) {
                activityForInputVerifyCode.launch(Intent(this, BindPhoneActivity::class.java).apply {
                    // A null result also goes to binding, with an empty key.
                    putExtra("wxCode", it?.weChatInfoKey ?: "")
                    putExtra("areaCode", areaCode)
                    putExtra("fromGuest", fromGuest)
                })
            } else {
                loginDone(it)
            }
        }

        mViewModel.loginResult.observe(this) {
            loginDone(it)
        }

        // Runs each time the screen is set up, after the form is ready, so the form is what
        // remains if one-key login fails.
        oneKeyLogin()
    }

    /**
     * 本机号一键登录；拿不到号码时退出授权页，留在手机号登录表单
     */
    private fun oneKeyLogin() {
        val helper = PhoneNumberAuthHelper.getInstance(this, object : TokenResultListener {
            override fun onTokenSuccess(ret: String?) {
                // 600000：取号成功，token 换登录
                val tokenRet = JSONObject(ret ?: "{}")
                // Other codes that reach onTokenSuccess are ignored and leave the auth page open.
                if (tokenRet.optString("code") == "600000") {
                    // The token is sent with loginType "2". The lambda passed along closes the
                    // auth page when the view model invokes it.
                    mViewModel.oneKeyLogin(LoginRequestBody(token = tokenRet.optString("token"), loginType = "2")) {
                        authHelper?.quitLoginPage()
                    }
                }
            }

            override fun onTokenFailed(ret: String?) {
                authHelper?.quitLoginPage()
            }
        })
        authHelper = helper
        CustomXmlConfig(this, helper, fromGuest).configAuthPage()
        // Requests the token with a 5000 ms timeout. configAuthPage runs just before this, so the
        // page settings are in place when the request starts.
        helper.getLoginToken(this, 5000)
    }

    private fun loginDone(entity: LoginEntity?) {
        authHelper?.quitLoginPage()
        // A null entity leaves the token, nick and user fields empty. hasBind is true only when
        // the invitation code has non-blank text.
        Setting.token = entity?.accessToken ?: ""
        Setting.nickName = entity?.nick ?: ""
        Setting.hasBind = !entity?.invitationCode.isNullOrBlank()
        // userInfo is read, changed and assigned back, so fields not set here keep their stored
        // values and the setter stores the result.
        val userInfo = Setting.userInfo
        userInfo.userId = entity?.userId ?: ""
        userInfo.invitationCode = entity?.invitationCode ?: ""
        userInfo.headPicUrl = entity?.headPicUrl ?: ""
        Setting.userInfo = userInfo
        if (!fromGuest) {
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            EventBusUtil.post(EventUserLogin(true))
        }
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxLogin(event: EventWxLogin) {
        mViewModel.wxLogin(LoginRequestBody(code = event.code, type = "1"))
    }
}

/**
 * 区号 86 时须为 1 开头的 11 位数字，其他区号不为空即可
 */
fun isPhoneComplete(areaCode: String, phone: String): Boolean {
    // For example, "13812345678" passes for 86, while "23812345678" or a 10-digit number fails;
    // for area "852", any non-empty text passes.
    return if (areaCode == "86") Regex("^1\\d{10}$").matches(phone) else phone.isNotEmpty()
}
