/*
 * Binds a phone number for a WeChat login: the user picks an area code, types a number, ticks the
 * agreement box and requests an SMS code. Area selection goes through AreaActivity and comes back
 * as a CountryAreaCodeDTO under "areaBean", which resets the phone field and its length limit.
 * When the view model reports the code was sent, InputVerifyCodeActivity is launched with the
 * phone, area code, type, fromGuest flag and wxCode. If that screen returns RESULT_OK, this one
 * passes RESULT_OK back and finishes.
 */
package com.mq.kiddo.mall.ui.login.activity

import android.widget.TextView
import android.widget.ImageView
import android.widget.EditText
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.login.repository.CountryAreaCodeDTO
import com.mq.kiddo.mall.ui.login.vm.BindPhoneViewModel
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.utils.ToastUtil

class BindPhoneActivity : BaseViewModelActivity<BindPhoneViewModel>() {

    companion object {
        /**
         * Only fromGuest is passed here, so wxCode ends up empty and areaCode falls back to "86"
         * in initView.
         */
        fun open(context: Context, fromGuest: Boolean) {
            context.startActivity(Intent(context, BindPhoneActivity::class.java).apply {
                putExtra("fromGuest", fromGuest)
            })
        }
    }

    private var fromGuest: Boolean = false

    private var wxCode: String = ""

    private var areaCode = "86"

    override fun viewModelClass(): Class<BindPhoneViewModel> {
        return BindPhoneViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_bind_phone
    }

    /**
     * Registered as a property initializer so the launcher exists before the activity is started,
     * as the Activity Result API requires.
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
                // The number is cleared on every area change, since a number typed for one area
                // may not fit the new length limit.
                findViewById<EditText>(R.id.edt_phone).setText("")
                areaBean?.let {
                    areaCode = it.code ?: "86"
                    findViewById<TextView>(R.id.tv_area).text = it.chineseName + "（+" + it.code + "）"
                }
                // Area "86" allows 11 characters and any other area allows 20, e.g. picking code
                // "852" raises the limit to 20.
                findViewById<EditText>(R.id.edt_phone).filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(
                        if (areaCode == "86") {
                            11
                        } else {
                            20
                        }
                    )
                )
            }
        }

    override fun initView() {
        fromGuest = intent.getBooleanExtra("fromGuest", false)
        wxCode=intent.getStringExtra("wxCode") ?: ""
        areaCode=intent.getStringExtra("areaCode") ?: "86"

        initRuleText()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_area).setOnClickListener {
            activityForArea.launch(Intent(this@BindPhoneActivity, AreaActivity::class.java))
        }

        findViewById<ImageView>(R.id.iv_agree_rules).setOnClickListener {
            findViewById<ImageView>(R.id.iv_agree_rules).isSelected = !findViewById<ImageView>(R.id.iv_agree_rules).isSelected
        }

        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            // The agreement box works as a toggle on its selected state and must be selected
            // before any request is sent; the phone format itself is only checked by the button's
            // enabled state.
            if (!findViewById<ImageView>(R.id.iv_agree_rules).isSelected) {
                ToastUtil.showShortToast("请勾选用户协议")
                return@setOnClickListener
            } else {
                mViewModel.getWxBindPhoneVerifyCode(
                    findViewById<EditText>(R.id.edt_phone).text.toString(),
                    areaCode
                )
            }

        }

        findViewById<EditText>(R.id.edt_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // With area "86" the button enables only at exactly 11 characters (10 keeps it
                // disabled); other areas need just one character.
                if (areaCode == "86") {
                    findViewById<TextView>(R.id.tv_get_code).isEnabled = editable?.length == 11
                } else {
                    findViewById<TextView>(R.id.tv_get_code).isEnabled = (editable?.length ?: 0) > 0
                }
            }

        })

        // Only a true result moves on; the phone is read from the field again at this point, so it
        // matches what was submitted unless edited in between.
        mViewModel.codeResult.observe(this) {
            if (it == true) {
                ToastUtil.showShortToast("短信发送成功")
                val intent = Intent(this, InputVerifyCodeActivity::class.java).apply {
                    putExtra("phone", findViewById<EditText>(R.id.edt_phone).text.toString())
                    putExtra("areaCode", areaCode)
                    putExtra("type", "wechatLogin")
                    putExtra("fromGuest", fromGuest)
                    putExtra("wxCode", wxCode)
                }
                activityForInputVerifyCode.launch(intent)
            }
        }
    }

    private fun initRuleText() {
        val builder = SpannableStringBuilder()
        builder.append("使用手机号码登录并同意《隐私政策》")
        // Both spans cover indices 11 to 16, the last six characters of the 17-character text,
        // which form the tappable policy link.
        builder.setSpan(
            object : ClickableSpan() {
                override fun onClick(p0: View) {
                    WebViewActivity.open(this@BindPhoneActivity, "https://static.example/privacy.html")
                }
            },
            11,
            17,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(object : UnderlineSpan() {
            // Overrides the underline span's look to black with no underline, so the clickable
            // part looks like the surrounding text.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@BindPhoneActivity, R.color.black)
                ds.isUnderlineText = false
            }
        }, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_rules).text=builder
        // LinkMovementMethod is what makes the ClickableSpan receive taps, and the transparent
        // highlight hides the tap highlight.
        findViewById<TextView>(R.id.tv_rules).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_rules).setHighlightColor(ContextCompat.getColor(this, R.color.transparent))
    }
}
