/*
 * Lets the user type a new phone number, choose its country area code and agree to the terms
 * before requesting an SMS code for a phone change. A text watcher enables the get-code button by
 * a rule that depends on areaCode. A tap on that button is refused until the agree toggle is
 * selected. resetPhoneSendVerifyCode is then called, and a true sendCodeResult opens
 * ResetPhoneModifyActivity with the phone and area code. When that screen returns RESULT_OK, this
 * one finishes too. Picking an area in AreaActivity updates areaCode, its label and the input
 * length limit.
 */
package com.mq.kiddo.mall.ui.mine.activity.reset

import android.app.Activity.RESULT_OK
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.login.activity.AreaActivity
import com.mq.kiddo.mall.ui.login.repository.CountryAreaCodeDTO
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.mine.viewmodel.ResetPhoneViewModel
import com.mq.kiddo.mall.utils.ToastUtil

class ResetPhoneTypeInActivity : BaseViewModelActivity<ResetPhoneViewModel>() {

    /**
     * Defaults to 86, which selects the 11-digit check in the watcher and the 11-character filter;
     * any other code allows any non-empty number up to 20 characters.
     */
    private var areaCode = "86"

    override fun layoutRes(): Int {
        return R.layout.activity_reset_phone_type_in
    }

    override fun viewModelClass(): Class<ResetPhoneViewModel> {
        return ResetPhoneViewModel::class.java
    }

    override fun initView() {
        super.initView()
        initRuleText()
        initClick()
        findViewById<EditText>(R.id.edt_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // For example, with 86 a ten-digit entry keeps the button disabled, and typing the
                // eleventh digit enables it.
                if (areaCode == "86") {
                    findViewById<TextView>(R.id.tv_get_code).isEnabled = s != null && s.length == 11
                } else {
                    findViewById<TextView>(R.id.tv_get_code).isEnabled = s != null && s.isNotEmpty()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Only a true result navigates, and false is ignored here. The phone is read from the
        // field when the result arrives, not when the request was sent.
        mViewModel.sendCodeResult.observe(this, {
            if (it) {
                ToastUtil.showShortToast("短信发送成功")
                val intent = Intent(this, ResetPhoneModifyActivity::class.java)
                intent.putExtra("phone", findViewById<EditText>(R.id.edt_phone).text.toString())
                intent.putExtra("areaCode", areaCode)
                activityForInputVerifyCode.launch(intent)
            }
        })
    }

    /**
     * Registered in a property initializer, so registration happens during construction and before
     * the activity starts, as the Activity Result API requires. RESULT_OK from the modify screen
     * also closes this screen, and any other result leaves the user here to retry.
     */
    private val activityForInputVerifyCode =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK)
                finish()
        }

    private fun initClick() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_area).setOnClickListener {

            val intent = Intent(this, AreaActivity::class.java)
            activityForArea.launch(intent)
        }
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            // The agreement state lives only in the ImageView's selected flag, which the listener
            // below flips on each tap.
            if (!findViewById<ImageView>(R.id.iv_agree_rules).isSelected) {
                ToastUtil.showShortToast("请勾选用户协议")
                return@setOnClickListener
            }
            //发送短信接口，发送成功后，跳转到输入验证码
            mViewModel.resetPhoneSendVerifyCode(
                findViewById<EditText>(R.id.edt_phone).text.toString(),
                areaCode
            ) {}
        }
        findViewById<ImageView>(R.id.iv_agree_rules).setOnClickListener {
            findViewById<ImageView>(R.id.iv_agree_rules).isSelected =
                !findViewById<ImageView>(R.id.iv_agree_rules).isSelected
        }
    }

    private val activityForArea =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                val result = it.data?.getParcelableExtra<CountryAreaCodeDTO>("areaBean")
                //清空手机号码
                findViewById<EditText>(R.id.edt_phone).setText("")
                // A null result leaves areaCode and the label unchanged, though the phone field
                // has still been cleared and the filter is reapplied.
                result?.let {
                    areaCode = it.code ?: "86"
                    findViewById<TextView>(R.id.tv_area).text =
                        result.chineseName + "（+" + result.code + "）"
                }
                // The length limit depends on areaCode, so it is reapplied after each successful
                // pick. Clearing the field just before also runs the watcher with an empty text,
                // which disables the get-code button.
                findViewById<EditText>(R.id.edt_phone).filters =
                    arrayOf(InputFilter.LengthFilter(if (areaCode == "86") 11 else 20))
            }
        }


    /**
     * Builds the agreement sentence with two tappable document titles, each of which opens
     * WebViewActivity on its own page.
     */
    private fun initRuleText() {
        val builder = SpannableStringBuilder()
        builder.append("使用手机号码登录并同意《隐私政策》《用户协议》")
        val spanPolicy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.open(
                    this@ResetPhoneTypeInActivity,
                    "https://files.mall.example/privacy.html"
                )
            }
        }
        // Offsets count characters of the appended text. The first bracketed title spans 11 to 17
        // and the second spans 17 to 23, each six characters including its brackets, so editing
        // the sentence means updating every offset below.
        builder.setSpan(spanPolicy, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val spanP: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.open(
                    this@ResetPhoneTypeInActivity,
                    "https://static.mall.example/user.html"
                )
            }
        }
        builder.setSpan(spanP, 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // This span covers the same range as the clickable one and draws the title in black with
        // no underline.
        builder.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(
                    this@ResetPhoneTypeInActivity,
                    R.color.black
                )
                //去掉下划线
                ds.isUnderlineText = false
            }
        }, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(
                    this@ResetPhoneTypeInActivity,
                    R.color.black
                )
                //去掉下划线
                ds.isUnderlineText = false
            }
        }, 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tv_rules).text = builder
        //设置点击事件 主要是要加这个
        //设置点击事件 主要是要加这个
        findViewById<TextView>(R.id.tv_rules).movementMethod = LinkMovementMethod.getInstance()
        //去掉点击背景色
        //去掉点击背景色
        findViewById<TextView>(R.id.tv_rules).highlightColor =
            ContextCompat.getColor(this, R.color.transparent)
    }
}
