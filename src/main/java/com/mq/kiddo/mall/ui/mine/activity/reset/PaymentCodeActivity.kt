/*
 * Collects a six-digit payment password through one code-input view, which it drives as a small
 * state machine. When opened with isReset true, it first sends the entered code to
 * validAccountPassword and waits on validCodeResult. A true result moves on to the new-password
 * steps, and a false one shows a warning and asks again. The new password is then entered twice
 * through resetPaymentCode, and a matching pair goes to modifyAccountPassword. That call gets the
 * old password in reset mode and an empty string otherwise. Each emission of modifyCodeResult
 * shows a toast and closes the screen.
 */
package com.mq.kiddo.mall.ui.mine.activity.reset

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.mine.viewmodel.PaymentCodeViewModel
import com.mq.kiddo.mall.utils.ToastUtil
import com.wynsbin.vciv.VerificationCodeInputView

class PaymentCodeActivity : BaseViewModelActivity<PaymentCodeViewModel>() {

    private var isReset = false

    /**
     * Becomes true only after validCodeResult reports the old password as valid; until then, in
     * reset mode, every completed input is treated as the old password.
     */
    private var isStepReset = false
    /**
     * True while the screen waits for the confirming second entry of the new password, so the next
     * completed input is compared with strFirstPwd.
     */
    private var isRepeat = false
    private var strFirstPwd = ""
    /**
     * Holds the old password from the verify step so it can be passed to modifyAccountPassword
     * once the new one is confirmed.
     */
    private var prePassword = ""

    companion object {
        /**
         * isReset defaults to false, so callers that omit it get the set-password flow.
         */
        fun jumpToActivity(context: Context?, isReset: Boolean = false) {
            val intent = Intent(context, PaymentCodeActivity::class.java)
            intent.putExtra("isReset", isReset)
            context?.startActivity(intent)
        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_payment_code
    }

    override fun viewModelClass(): Class<PaymentCodeViewModel> {
        return PaymentCodeViewModel::class.java
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("支付密码")
        isReset = intent.getBooleanExtra("isReset", false)
        if (isReset) {
            isRepeat = false
            findViewById<TextView>(R.id.tv_code_title).text = "请输入原6位支付密码"
        } else {
            findViewById<TextView>(R.id.tv_code_title).text = "请设置6位支付密码"
        }
        findViewById<TextView>(R.id.tv_code_warn).visibility = View.INVISIBLE

        findViewById<VerificationCodeInputView>(R.id.v_verify).setOnInputListener(object :
            VerificationCodeInputView.OnInputListener {
            override fun onInput() {
            }

            override fun onComplete(str: String?) {
                if (isReset && !isStepReset) {
                    prePassword = str!!
                    mViewModel.validAccountPassword(str)
                } else {
                    resetPaymentCode(str!!)
                }
            }
        })


        // False keeps isStepReset false, so the next completed code is again sent for verification
        // as the old password.
        mViewModel.validCodeResult.observe(this, {
            if (it) {
                findViewById<VerificationCodeInputView>(R.id.v_verify).clearCode();
                isStepReset = true
                isRepeat = false
                findViewById<TextView>(R.id.tv_code_title).text = "请设置6位支付密码"
                findViewById<TextView>(R.id.tv_code_warn).visibility = View.INVISIBLE
            } else {
                findViewById<VerificationCodeInputView>(R.id.v_verify).clearCode();
                isStepReset = false
                isRepeat = false
                findViewById<TextView>(R.id.tv_code_title).text = "请输入原6位支付密码"
                findViewById<TextView>(R.id.tv_code_warn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_code_warn).text = "密码错误，请重新输入"
            }
        })

        // The emitted value is not inspected: each emission toasts and finishes.
        mViewModel.modifyCodeResult.observe(this, {
            ToastUtil.showShortToast(if (isReset) "重置成功！" else "设置成功！")
            finish()
        })
    }

    private fun resetPaymentCode(str: String?) {
        if (isRepeat) {
            if (str == strFirstPwd) {
                if (isReset) {
                    mViewModel.modifyAccountPassword(prePassword, strFirstPwd)
                } else {
                    mViewModel.modifyAccountPassword("", strFirstPwd)
                }
            } else {
                // A mismatch restarts only the new-password pair; isStepReset stays true, so the
                // old password is not asked for again.
                isRepeat = false
                findViewById<TextView>(R.id.tv_code_title).text = "请设置6位支付密码"
                findViewById<TextView>(R.id.tv_code_warn).text = "两次密码输入不一致，请重新设置"
                findViewById<TextView>(R.id.tv_code_warn).visibility = View.VISIBLE
                findViewById<VerificationCodeInputView>(R.id.v_verify).clearCode()
            }
        } else {
            // The first entry is only stored, and nothing is sent until the second entry matches
            // it.
            strFirstPwd = str!!
            findViewById<VerificationCodeInputView>(R.id.v_verify).clearCode();
            isRepeat = true
            findViewById<TextView>(R.id.tv_code_title).text = "请再次输入密码"
            findViewById<TextView>(R.id.tv_code_warn).visibility = View.INVISIBLE
        }
    }
}
