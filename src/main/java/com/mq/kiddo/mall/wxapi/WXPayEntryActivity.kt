/*
 * Runs the checkout screen for one order. It reads the order details from the launching intent,
 * shows the amount, a payment countdown and the available balance, and lets the user pay by
 * Alipay, WeChat or account balance. The chosen method is kept in payment; startPay turns it into
 * a view-model request, and the view model's LiveData answers drive the next step, such as handing
 * a signed Alipay string to PayTask or a signed PayReq to the WeChat API. Results come back
 * through the Alipay handler message, WeChat's onResp, a status query in onResume, a
 * LianLianSuccessEvent or the balance-pay result. Each success path ends in dealSuccess or a
 * PaySuccessActivity launch, followed by finish.
 */
package com.mq.kiddo.mall.wxapi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.alipay.sdk.app.PayTask
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.groupon.activity.GrouponDetailActivity
import com.mq.kiddo.mall.ui.groupon.activity.SuperGrouponDetailActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.mine.activity.reset.PaymentCodeActivity
import com.mq.kiddo.mall.ui.order.activity.MyOrderActivity
import com.mq.kiddo.mall.ui.order.activity.PaySuccessActivity
import com.mq.kiddo.mall.ui.order.dialog.PaymentPwdInputDialog
import com.mq.kiddo.mall.ui.order.viewmodel.OrderChangedBus
import com.mq.kiddo.mall.ui.zunxiang.activity.TakeDetailActivity
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.KUtils
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.UmengUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.base.viewmodel.BaseViewModelActivity
import app.dialog.BaseConvertDialog
import app.dialog.ListenerDialog
import app.dialog.ConvertViewItem
import app.dialog.ViewHolder
import app.util.CommonUtils
import app.util2.ToastUtils
import app.core.activity.ActivityStackManager

import java.util.Stack

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 微信支付
 */
class WXPayEntryActivity :
    BaseViewModelActivity<WXPayEntryViewModel>(), IWXAPIEventHandler {

    companion object {
        /**
         * Starts the checkout with every order detail packed as an extra; the keys must stay
         * identical to the ones initView reads back. A null context starts nothing because
         * startActivity is reached through a safe call. payPrice is in hundredths: the screen
         * shows payPrice / 100, so 1999.0 appears as ¥19.99.
         */
        fun jumpToActivity(
            context: Context?,
            orderId: String?,
            payPrice: Double?,
            isFirst: Boolean = false,
            isComboPay: Boolean = false,
            isGroupon: Boolean = false,
            grouponId: String? = "",
            templateId: String? = "",
            orderType: Int = 0,
            isSuperGroup: Boolean = false,
            canBalancePay: Boolean = true,
            allScore: Boolean = false,
            zunxiangCardNo: String? = ""
        ) {
            val intent = Intent(context, WXPayEntryActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("payPrice", payPrice)
            intent.putExtra("isFirst", isFirst)
            intent.putExtra("isComboPay", isComboPay)
            intent.putExtra("isGroupon", isGroupon)
            intent.putExtra("grouponId", grouponId)
            intent.putExtra("templateId", templateId)
            intent.putExtra("orderType", orderType)
            intent.putExtra("isSuperGroup", isSuperGroup)
            intent.putExtra("canBalancePay", canBalancePay)
            intent.putExtra("allScore", allScore)
            intent.putExtra("zunxiangCardNo", zunxiangCardNo)
            context?.startActivity(intent)
        }
    }

    /**
     * Created in initView and used for handleIntent, the installed check and sending PayReq;
     * onNewIntent and onDestroy also use it, so it must be initialised before either of them runs.
     */
    private lateinit var wxApi: IWXAPI

    /**
     * Kept so that onDestroy can cancel it and stop ticks once the screen is gone.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set to true only in the timer's onFinish. From then on, back navigation opens the order list
     * instead of finishing or asking the user to give up.
     */
    private var cutdownEnd = false

    /**
     * These are copied from the launching intent in initView, so every callback below reads the
     * same values.
     */
    private var orderId = ""
    private var payPrice = 0.0
    private var isFirst = false
    private var isComboPay = false
    private var isGroupon = false
    private var grouponId = ""
    private var templateId = ""
    private var orderType = 0
    private var isSuperGroup = false //是否是超值团
    private var canBalancePay = true
    private var allScore = true
    private var zunxiangCardNo: String = ""

    /**
     * Message.what tag used when Alipay results are posted from the background pay thread to
     * mHandler.
     */
    private var SDK_PAY_FLAG = 0
    private var mWxPayType = 1//是否 微信原本支付 1: 微信本生支付, 2: 连连微信小程序支付
    /**
     * With no choice made, this stays 0, so pressing pay before picking a method starts Alipay.
     */
    private var payment = 0//0: 支付宝, 1: 微信支付, 2: 余额支付
    /**
     * Filled in from each balance result. Only the value 1 makes startPay ask for the password
     * before balance pay.
     */
    private var isSetPaymentPwd = 0 //是否已经设置支付密码 1：是

    /**
     * Assigned only when balance pay starts with a password set. The validCodeResult observer uses
     * it, so that result is only expected after the dialog has been created.
     */
    private lateinit var paymentPwdInputDialog: PaymentPwdInputDialog
    /**
     * Holds the entered code between the password check and the accountPay call that follows a
     * match.
     */
    private var inputPwd: String = ""

    /**
     * Created on the main thread, so this handler delivers Alipay results there, where UI and
     * navigation calls are allowed. Returning false leaves the message unconsumed, which lets the
     * Handler's own handleMessage run as well.
     */
    private val mHandler = Handler { msg ->
        when (msg.what) {
            SDK_PAY_FLAG -> {
                @Suppress("UNCHECKED_CAST")
                val payResult = PayResult(msg.obj as Map<String, String>)
                // 9000 is the Alipay SDK's success status and 6001 its user-cancel status; any
                // other status is treated as failure. Upgrade orders (per KUtils.isUpgradeOrder)
                // always go to PaySuccessActivity with the outcome in payResult. Other orders get
                // dealSuccess on success and only a toast otherwise.
                when (payResult.resultStatus) {
                    "9000" -> {
                        if (!KUtils.isUpgradeOrder(orderType)) {
                            dealSuccess()
                        } else {
                            val intent = Intent(this, PaySuccessActivity::class.java)
                            intent.putExtra("orderId", orderId)
                            intent.putExtra("orderType", orderType)
                            intent.putExtra("payResult", true)
                            startActivity(intent)
                            finish()
                        }
                    }
                    "6001" -> {
                        if (!KUtils.isUpgradeOrder(orderType)) {
                            ToastUtils.showToast(this@WXPayEntryActivity, "取消支付")
                        } else {
                            val intent = Intent(this, PaySuccessActivity::class.java)
                            intent.putExtra("orderId", orderId)
                            intent.putExtra("orderType", orderType)
                            intent.putExtra("payResult", false)
                            startActivity(intent)
                            finish()
                        }
                    }
                    else -> {
                        if (!KUtils.isUpgradeOrder(orderType)) {
                            ToastUtils.showToast(this@WXPayEntryActivity, "支付失败")
                        } else {
                            val intent = Intent(this, PaySuccessActivity::class.java)
                            intent.putExtra("orderId", orderId)
                            intent.putExtra("orderType", orderType)
                            intent.putExtra("payResult", false)
                            startActivity(intent)
                            finish()
                        }
                    }
                }
            }
        }
        false
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()

        setToolbarTitle("收银台")

        // handleIntent passes any WeChat result carried by the launch intent to onReq or onResp.
        // It runs before the order fields below are read from the same intent.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        wxApi.handleIntent(intent, this)

        orderId = intent.getStringExtra("orderId") ?: ""
        payPrice = intent.getDoubleExtra("payPrice", 0.0)
        isFirst = intent.getBooleanExtra("isFirst", false)
        isComboPay = intent.getBooleanExtra("isComboPay", false)

        isGroupon = intent.getBooleanExtra("isGroupon", false)
        grouponId = intent.getStringExtra("grouponId") ?: ""
        templateId = intent.getStringExtra("templateId") ?: ""
        orderType = intent.getIntExtra("orderType", 0)
        isSuperGroup = intent.getBooleanExtra("isSuperGroup", false)
        canBalancePay = intent.getBooleanExtra("canBalancePay", true)
        allScore = intent.getBooleanExtra("allScore", true)

        zunxiangCardNo = intent.getStringExtra("zunxiangCardNo") ?: ""
        // For order types 12 and 13 with a zero price, the screen closes and opens
        // TakeDetailActivity for the card instead. finish() only schedules the close, so the rest
        // of initView still runs.
        if (orderType == 12 || orderType == 13) {
            if (payPrice == 0.0) {
                finish()
                TakeDetailActivity.start(this, zunxiangCardNo)
            }
        }

        // Applied here for the first layout and again after each balance result.
        resetImportUI() // Disable balance pay if import or special order

        val tvShouldpay = findViewById<TextView>(R.id.tv_amount)
        // Example: payPrice 1999.0 shows ¥19.99. The value is not formatted, so 1990.0 shows as
        // ¥19.9.
        tvShouldpay.text = "¥" + (payPrice / 100)

        // Only grade codes 1, 2 and 3 may see balance pay. For these grades, canBalancePay shows
        // or hides the WeChat option together with the balance row; other grades lose only the
        // balance row.
        if (CommonUtils.isGradeCodeEqual(Setting, "3")
            || CommonUtils.isGradeCodeEqual(Setting, "1")
            || CommonUtils.isGradeCodeEqual(Setting, "2")
        ) {
            if (canBalancePay) {
                findViewById<RadioButton>(R.id.rb_wechat).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_balance_pay).visibility = View.VISIBLE
            } else {
                findViewById<RadioButton>(R.id.rb_wechat).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_balance_pay).visibility = View.GONE
            }
        } else {
            findViewById<ConstraintLayout>(R.id.cl_balance_pay).visibility = View.GONE
        }

        with(mViewModel) {
            // Until this answers, mWxPayType keeps 1, so an early WeChat tap uses native WeChat
            // pay; a null answer also resets it to 1.
            wxPayType.observe(this@WXPayEntryActivity) { data ->
                mWxPayType = data?.type ?: 1//是否 微信原本支付 1: 微信本生支付, 2: 连连微信小程序支付
            }

            // Ignores answers without a signed Alipay body; otherwise the body goes straight to
            // aliPayAuth.
            aliData.observe(this@WXPayEntryActivity) { data ->
                if (data?.aliPaySignResultDTO == null) return@observe
                aliPayAuth(data.aliPaySignResultDTO.aliPayResponseBody)
            }

            wechatData.observe(this@WXPayEntryActivity) { data ->
                if (data?.wxPaySignResultDTO == null) return@observe
                wechatPay(data.wxPaySignResultDTO)
            }
            // The countdown length is the server's timeout minus its current time, in
            // milliseconds. For example, timeout 1,000,900,000 with current time 1,000,000,000
            // starts a 900,000 ms (15 minute) countdown. A non-200 code or a timeout already
            // passed starts no timer, so cutdownEnd stays false.
            orderTimeoutData.observe(this@WXPayEntryActivity) { result ->
                if (result.code == 200) {
                    val currentTimestamp = result.data?.currentTimestamp ?: 0L
                    val timeout = result.data?.timeout ?: 0L
                    if (currentTimestamp < timeout) {
                        startCountDown(timeout - currentTimestamp)
                    }
                }
            }

            // Runs after every queryMyBalance call, which onResume makes, so the balance row is
            // rebuilt each time the screen comes back to the front.
            myBalanceResult.observe(this@WXPayEntryActivity) { bean ->
                isSetPaymentPwd = bean?.isSetPassword!!
                findViewById<TextView>(R.id.tv_payment_balance).text = bean?.goodsPaymentName
                // The usable amount is freed plus frozen balance, compared in the same hundredths
                // as payPrice. For example, 3000 plus 500 against a price of 4000 compares 35 with
                // 40 and disables balance pay.
                val userAmount = bean?.freedPaymentAmount!! + bean?.freezePaymentAmount!!
                if (userAmount / 100 < payPrice / 100) {
                    //禁用余额支付
                    findViewById<TextView>(R.id.rb_balance).setBackground(
                        ContextCompat.getDrawable(this@WXPayEntryActivity, R.drawable.btn_radio_disable))
                    findViewById<ConstraintLayout>(R.id.cl_balance_pay).isEnabled = false
                    findViewById<TextView>(R.id.tv_payment_balance).setTextColor(
                        ContextCompat.getColor(this@WXPayEntryActivity, R.color.text_c2))
                    findViewById<LinearLayout>(R.id.ll_set_pwd).visibility = View.GONE
                    val balance = String.format("%.2f", userAmount / 100)
                    findViewById<TextView>(R.id.tv_balance_amount).text = "余额不足，可用${balance}元"
                } else {
                    // Order types 5 and 9 are never re-enabled here, and resetImportUI keeps them
                    // disabled.
                    if (orderType != 5 && orderType != 9) {
                        findViewById<TextView>(R.id.tv_payment_balance).setTextColor(
                            ContextCompat.getColor(this@WXPayEntryActivity, R.color.text_40))
                        findViewById<TextView>(R.id.rb_balance).setBackground(
                            ContextCompat.getDrawable(this@WXPayEntryActivity,
                                R.drawable.selector_radio_payment_balance))
                        findViewById<TextView>(R.id.rb_balance).isEnabled = true
                        findViewById<ConstraintLayout>(R.id.cl_balance_pay).isEnabled = true
                    }//非导入订单，设置余额可点击

                    val balance = String.format("%.2f", userAmount / 100)
                    findViewById<TextView>(R.id.tv_balance_amount).text = "可用￥${balance}元"

                    // The set-password link appears only when the account has no payment password.
                    val isExistPwd = bean?.isSetPassword == 1
                    findViewById<LinearLayout>(R.id.ll_set_pwd).let {
                        if (isExistPwd) it.visibility = View.GONE else it.visibility =
                            View.VISIBLE
                    }
                }
                resetImportUI() // Disable balance pay if import or special order
            }

            // Answer to the password check started from the dialog. A match closes the dialog and
            // pays from balance with the kept code; a mismatch shows the error and leaves the
            // dialog open for another try.
            validCodeResult.observe(this@WXPayEntryActivity) { isMatch ->
                if (isMatch) {
                    paymentPwdInputDialog.codeErrorHide()
                    paymentPwdInputDialog.dismiss()
                    mViewModel.accountPay(orderId, inputPwd)
                } else {
                    paymentPwdInputDialog.codeErrorShow()
                }
            }

            accountPayResult.observe(this@WXPayEntryActivity) {
                dealSuccess()
            }

            // After a give-up cancellation, notifies listeners through OrderChangedBus and closes
            // the checkout.
            cancelOrderResult.observe(this@WXPayEntryActivity) {
                OrderChangedBus.getInstance().post(System.currentTimeMillis())
                finish()
            }

            // Answer to the status query made in onResume. Only true acts, so false or null leaves
            // the user on the checkout to try again.
            payResult.observe(this@WXPayEntryActivity) { payResult ->
                if (payResult == true) {
                    if (!KUtils.isUpgradeOrder(orderType)) {
                        dealSuccess()
                    } else {
                        val intent = Intent(this@WXPayEntryActivity, PaySuccessActivity::class.java)
                        intent.putExtra("orderId", orderId)
                        intent.putExtra("orderType", orderType)
                        intent.putExtra("payResult", true)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }

        initClickListener()

        // The remaining-time row and its query are skipped for upgrade orders, for order type 13,
        // and for type 11 when allScore is set.
        if (!KUtils.isUpgradeOrder(orderType) && (orderType != 11 || !allScore) && orderType != 13) {
            findViewById<LinearLayout>(R.id.ll_left_time).visibility = View.VISIBLE//支付剩余时间
            findViewById<TextView>(R.id.tv_left_time_hint).visibility = View.VISIBLE
            mViewModel.getOrderTimeout(orderId)
        } else {
            findViewById<LinearLayout>(R.id.ll_left_time).visibility = View.GONE
            findViewById<TextView>(R.id.tv_left_time_hint).visibility = View.GONE
        }

        // Type 11 with allScore set goes straight to the success page with payResult true, with no
        // payment call made here.
        if (orderType == 11 && allScore) {
            val intent = Intent(this@WXPayEntryActivity, PaySuccessActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("orderType", orderType)
            intent.putExtra("payResult", true)
            startActivity(intent)
            finish()
        }

        // Asks which WeChat route to use; the answer lands in mWxPayType through the observer
        // above.
        mViewModel.getWxPayType()
    }

    override fun layoutRes() = R.layout.activity_payment

    override fun viewModelClass() = WXPayEntryViewModel::class.java

    /**
     * WeChat returns to this already running activity with a new intent. setIntent keeps getIntent
     * current, and handleIntent turns the intent into an onResp call.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        wxApi.handleIntent(intent, this)
    }

    /**
     * The mini-program route (payment 1, mWxPayType 2) produces no onResp. So on each return to
     * the screen, the pay status is queried with channel and app-id types 5, and the payResult
     * observer completes the flow.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.queryMyBalance()
        if (payment == 1 && mWxPayType == 2) {
            val params = mutableMapOf<String, Any>()
            params["orderId"] = orderId
            params["payChannelType"] = 5
            params["appIdType"] = 5
            mViewModel.queryPayStatus(params)
        }
    }


    private fun initClickListener() {

        // Maps the checked radio to payment. Any other id, including -1 from clearCheck, keeps the
        // current choice. Picking Alipay or WeChat also clears the balance row's selected look.
        findViewById<RadioGroup>(R.id.rg_payment).setOnCheckedChangeListener { _, checkedId ->
            payment = when (checkedId) {
                R.id.rb_ali -> {
                    0
                }
                R.id.rb_wechat -> {
                    1
                }
                else -> {
                    payment
                }
            }
            findViewById<TextView>(R.id.rb_balance).isSelected = false
        }

        // Balance pay sits outside the RadioGroup, so it is selected by hand. clearCheck must come
        // first: it fires the listener above, which deselects rb_balance. Only after that are
        // payment set to 2 and the row marked selected.
        findViewById<ConstraintLayout>(R.id.cl_balance_pay).setOnClickListener {
            findViewById<RadioGroup>(R.id.rg_payment).clearCheck()
            payment = 2
            findViewById<TextView>(R.id.rb_balance).isSelected = true
        }

        // Opens the payment-code screen, passing whether the stored user info marks a password as
        // set.
        findViewById<TextView>(R.id.tv_set_payment_pwd).setOnClickListener {
            PaymentCodeActivity.jumpToActivity(this,
                Setting.userInfo.isSetPassword == "1")
        }

        findViewById<Button>(R.id.btn_pay).setOnClickListener {
            startPay()
        }

        // Makes the same choices as onBackPressed, except that the expired non-upgrade branch
        // makes no finish() call of its own. The tap is reported to UmengUtils first.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            UmengUtils.clickCashierBack(this)
            if (cutdownEnd) {
                if (!KUtils.isUpgradeOrder(orderType)) {
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity::class.java)
                    MyOrderActivity.startActivity(this, 1)
                } else {
                    finish()
                }
            } else {
                if (isFirst) {
                    showGiveUpPayDialog()
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * After the countdown ends, non-upgrade orders clear the stack down to MainActivity and open
     * the order list with 1; upgrade orders just close. Before the countdown ends, a first-time
     * checkout (isFirst) asks whether to give up, and other visits simply close.
     */
    override fun onBackPressed() {
        if (cutdownEnd) {
            if (!KUtils.isUpgradeOrder(orderType)) {
                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity::class.java)
                MyOrderActivity.startActivity(this, 1)
                finish()
            } else {
                finish()
            }
        } else {
            if (isFirst) {
                showGiveUpPayDialog()
            } else {
                finish()
            }
        }
    }

    /**
     * Locks the checkout when the countdown runs out. The pay button and both radios stop taking
     * input, and whichever radio is checked has its icons redrawn with btn_radio_enable on the
     * right. In this class it is called only from the timer's onFinish.
     */
    fun cancelClick() {
        findViewById<Button>(R.id.btn_pay).isEnabled = false
        findViewById<Button>(R.id.btn_pay).setBackgroundResource(R.drawable.bg_button_payment)
        findViewById<RadioButton>(R.id.rb_ali).isEnabled = false
        findViewById<RadioButton>(R.id.rb_wechat).isEnabled = false

        val drawableLeftAli =
            ContextCompat.getDrawable(this, R.drawable.ic_payment_ali)
        val drawableLeftWechat =
            ContextCompat.getDrawable(this, R.drawable.ic_payment_wechat)
        val drawableRight = ContextCompat.getDrawable(this, R.drawable.btn_radio_enable)
        // setCompoundDrawablesRelative draws with the bounds already set on each drawable, so each
        // one gets its minimum size here first.
        drawableLeftAli?.setBounds(0,
            0,
            drawableLeftAli.minimumWidth,
            drawableLeftAli.minimumHeight)
        drawableLeftWechat?.setBounds(0,
            0,
            drawableLeftWechat.minimumWidth,
            drawableLeftWechat.minimumHeight)
        drawableRight?.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
        if (findViewById<RadioButton>(R.id.rb_ali).isChecked)
            findViewById<RadioButton>(R.id.rb_ali)
                .setCompoundDrawablesRelative(drawableLeftAli, null, drawableRight, null)
        if (findViewById<RadioButton>(R.id.rb_wechat).isChecked)
            findViewById<RadioButton>(R.id.rb_wechat)
                .setCompoundDrawablesRelative(drawableLeftWechat, null, drawableRight, null)
    }

    private fun startCountDown(leftTime: Long) {
        // Ticks each second, and the label gets whole seconds left; for example, 65,400 ms left
        // passes 65. Label updates are skipped once the activity is finishing.
        countDownTimer = object : CountDownTimer(leftTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (!isFinishing) {
                    findViewById<TextView>(R.id.tv_left_time).text =
                        DateUtils.translateLastSecond(millisUntilFinished / 1000)
                }
            }

            override fun onFinish() {
                cancelClick()
                cutdownEnd = true
            }
        }
        countDownTimer?.start()
    }

    private fun startPay() {
        // Without an order id, pressing pay does nothing.
        if (orderId.isNullOrEmpty()) return
        when (payment) {
            0 -> {//支付宝支付
                preAliPay(orderId)
            }
            1 -> {//微信支付
                preWxPay(orderId)
            }

            2 -> { // 余额支付
                // With a password set, the dialog collects it and validAccountPassword checks it;
                // validCodeResult then calls accountPay. Without a password, balance pay is sent
                // at once.
                if (isSetPaymentPwd == 1) {
                    val amountText = StringBuilder().append('¥').append(
                        TextFormat.formatDoubleTwoDecimal(payPrice / 100)).toString()
                    paymentPwdInputDialog = PaymentPwdInputDialog.newInstance(amountText)
                    paymentPwdInputDialog.setOnPaymentDialogListener(object :
                        PaymentPwdInputDialog.OnPaymentDialogListener {
                        override fun validPaymentCode(code: String) {
                            inputPwd = code
                            mViewModel.validAccountPassword(code)
                        }
                    })
                    // Shown under the tag PAYMENT. The listener fires once per entered code, so
                    // each attempt overwrites inputPwd before validation.
                    paymentPwdInputDialog.show(supportFragmentManager, "PAYMENT")
                } else {
                    mViewModel.accountPay(orderId)
                }
            }
        }
    }

    /**
     * Shown only when leaving a first-time checkout before the countdown ends. The tip text
     * depends on isComboPay, and order type 13 overrides either text because its check runs last.
     */
    private fun showGiveUpPayDialog() {
        val giveUpDialog = ListenerDialog()
        giveUpDialog.setLayoutId(R.layout.dialog_giveup_pay)
        giveUpDialog.listener = object : ConvertViewItem() {
            override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
                if (isComboPay) {
                    holder?.setVisible(R.id.container_tips1, false)
                    holder?.setText2(R.id.tv_tips2, "放弃付款，订单将会被关闭，请尽快完成支付")
                } else {
                    holder?.setVisible(R.id.container_tips1, true)
                    holder?.setText2(R.id.tv_tips2, "订单将被关闭，请尽快完成付款")
                }
                if (orderType == 13) {
                    holder?.setVisible(R.id.container_tips1, false)
                    holder?.setText2(R.id.tv_tips2,
                        "赠品含有运费下单后不会自动关闭，请尽快完成付款")

                }
                // Leaving a combo order cancels it on the server (type 3 adds a remark), and
                // cancelOrderResult then finishes the screen. Otherwise the screen finishes right
                // away. Before that, non-upgrade orders go back to TakeDetailActivity when the
                // type is 12, that screen is in the stack and a card number is known; if not, they
                // open the order list and notify OrderChangedBus.
                holder?.setClickListener(R.id.tv_leave) {
                    if (isComboPay) {
                        val params = hashMapOf<String, Any>()
                        params["orderId"] = orderId
                        if (orderType == 3) {
                            params["remark"] = "任选取消订单"
                        }
                        mViewModel.cancelOrder(params)
                        dialog?.dismiss()
                    } else {
                        dialog?.dismiss()
                        if (!KUtils.isUpgradeOrder(orderType)) {
                            if (orderType == 12 && ActivityStackManager.getInstance().activityStack.containZunxiang() && zunxiangCardNo.isNotEmpty()) {
                                TakeDetailActivity.start(this@WXPayEntryActivity,
                                    zunxiangCardNo)
                            } else {
                                MyOrderActivity.startActivity(this@WXPayEntryActivity, 1)
                                OrderChangedBus.getInstance().post(System.currentTimeMillis())
                            }
                        }
                        finish()
                    }
                }
                // Staying just closes the dialog; the checkout and its timer keep running.
                holder?.setClickListener(R.id.tv_pay) {
                    dialog?.dismiss()
                }
            }
        }
        giveUpDialog.show(supportFragmentManager)
    }

    private fun preAliPay(orderId: String) {
        // Requests the Alipay sign for this order; the answer arrives through aliData and then
        // goes to aliPayAuth.
        mViewModel.getPaySign(orderId, 0, 0)
    }

    private fun aliPayAuth(orderInfo: String?) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result
        // map travels back to the main thread through mHandler, tagged with SDK_PAY_FLAG.
        val payRunnable = Runnable {
            val data = PayTask(this).payV2(orderInfo, true)
            val msg = Message().also {
                it.what = SDK_PAY_FLAG
                it.obj = data
            }
            mHandler.sendMessage(msg)
        }

        Thread(payRunnable).start()
    }

    private fun preWxPay(orderId: String) {
        // Neither WeChat route can proceed without the app installed, so this stops with a toast
        // before any request is sent.
        if (!wxApi.isWXAppInstalled) {
            ToastUtils.showToast(this, "您未安装相关应用")
            return
        }
        if (mWxPayType == 1) {
            mViewModel.getWxPaySign(orderId, 1, 1)
        } else if (mWxPayType == 2) {
            // Opens the release build of a WeChat mini program whose path carries the order id and
            // the raw payPrice. For example, order 123 at 1999.0 gives
            // pagesA/order/lianlianPay?orderId=123&amount=1999.0. The outcome comes back through
            // the status query in onResume or a LianLianSuccessEvent.
            val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
            val req = WXLaunchMiniProgram.Req().apply {
                userName = "YOUR_MINI_PROGRAM_ID"
                path = "pages" + "A/order/lianlianPay?orderId=".plus(orderId).plus("&amount=")
                    .plus(payPrice)
                miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            }
            wxApi.sendReq(req)
        }
    }

    private fun wechatPay(result: WxPaySignResultDTO?) {
        // Every field except appId comes from the server's signed answer. The SDK then opens
        // WeChat, and the outcome returns through onNewIntent and onResp.
        val request = PayReq().also {
            it.appId = "YOUR_WX_APP_ID"
            it.partnerId = result?.partnerId
            it.prepayId = result?.prepayId
            it.packageValue = result?.packageStr
            it.nonceStr = result?.nonceStr
            it.timeStamp = result?.timeStamp
            it.sign = result?.paySign
        }
        wxApi.sendReq(request)
    }

    override fun onReq(req: BaseReq?) {}
    /**
     * Only WeChat pay responses are handled; other response types are ignored. Outcomes follow the
     * Alipay handler: success runs dealSuccess, or opens PaySuccessActivity for upgrade orders.
     * Cancel and failure show a toast, or open PaySuccessActivity with payResult false for upgrade
     * orders.
     */
    override fun onResp(baseResp: BaseResp) {
        if (baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (baseResp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    if (!KUtils.isUpgradeOrder(orderType)) {
                        dealSuccess()
                    } else {
                        val intent = Intent(this, PaySuccessActivity::class.java)
                        intent.putExtra("orderId", orderId)
                        intent.putExtra("orderType", orderType)
                        intent.putExtra("payResult", true)
                        startActivity(intent)
                        finish()
                    }
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    if (!KUtils.isUpgradeOrder(orderType)) {
                        ToastUtils.showToast(this, "支付取消")
                    } else {
                        val intent = Intent(this, PaySuccessActivity::class.java)
                        intent.putExtra("orderId", orderId)
                        intent.putExtra("orderType", orderType)
                        intent.putExtra("payResult", false)
                        startActivity(intent)
                        finish()
                    }

                }
                else -> {
                    if (!KUtils.isUpgradeOrder(orderType)) {
                        ToastUtils.showToast(this, "支付失败")
                    } else {
                        val intent = Intent(this, PaySuccessActivity::class.java)
                        intent.putExtra("orderId", orderId)
                        intent.putExtra("orderType", orderType)
                        intent.putExtra("payResult", false)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * A super group takes priority over a plain group when both flags are set. The bus post and
     * finish run after any of the three jumps, so listeners refresh and the checkout leaves the
     * stack.
     */
    private fun dealSuccess() {
        if (isSuperGroup) {
            jumpToSuperGrouponDetailActivity()
        } else if (isGroupon) {
            jumpToGrouponDetailActivity()
        } else {
            jumpToSuccessActivity()
        }
        OrderChangedBus.getInstance().post(System.currentTimeMillis())
        finish()
    }

    private fun jumpToSuccessActivity() {
        // Tracking source for analytics. Any type not listed, such as 1, 2 or 11, is reported as
        // regular_order, and types 8 and 9 share upgrade_order.
        val trackerSource = when (orderType) {
            0 -> {
                "regular_order"
            }
            5 -> {
                "cross_border_order"
            }
            6 -> {
                "virtual_order"
            }
            7 -> {
                "overflow_group_order"
            }
            8, 9 -> {
                "upgrade_order"
            }
            3 -> {
                "optional_order"
            }
            else -> {
                "regular_order"
            }
        }
        UmengUtils.paySuccess(this, trackerSource)
        mViewModel.postEventDataCollection(this, "pay_success_page", orderId, trackerSource)
        val intent = Intent(this, PaySuccessActivity::class.java)
        intent.putExtra("orderId", orderId)
        intent.putExtra("orderType", orderType)
        // Passes zunxiangCardNo on. Unlike the upgrade-order launches, this one sets no payResult
        // extra.
        intent.putExtra("zunxiangCardNo", zunxiangCardNo)
        startActivity(intent)
    }

    private fun jumpToGrouponDetailActivity() {
        val trackerSource = "group_order"
        UmengUtils.paySuccess(this, trackerSource)
        mViewModel.postEventDataCollection(this@WXPayEntryActivity,
            "pay_success_page",
            orderId,
            trackerSource)
        // Opens the group detail with true and the kept template, order and group ids; the success
        // page is not opened on this path.
        GrouponDetailActivity.jumpToActivity(this@WXPayEntryActivity,
            true,
            templateId,
            orderId,
            grouponId)
    }

    private fun jumpToSuperGrouponDetailActivity() {
        val trackerSource = "super_group_order"
        UmengUtils.paySuccess(this, trackerSource)
        mViewModel.postEventDataCollection(this@WXPayEntryActivity,
            "pay_success_page",
            orderId,
            trackerSource)
        SuperGrouponDetailActivity.jumpToActivity(this@WXPayEntryActivity,
            true,
            templateId,
            orderId,
            grouponId)
    }

    /**
     * Cancelling the timer stops onFinish from calling cancelClick after the screen has been
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        wxApi.unregisterApp()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Called on the main thread for each LianLianSuccessEvent delivered through EventBus. It ends
     * the flow exactly like a successful in-app payment.
     */
    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(lianLianSuccessEvent: LianLianSuccessEvent) {
        if (!KUtils.isUpgradeOrder(orderType)) {
            dealSuccess()
        } else {
            val intent = Intent(this, PaySuccessActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("orderType", orderType)
            intent.putExtra("payResult", true)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Order types 9 and 5 cannot pay from balance: the row is greyed out and disabled, the
     * set-password link is hidden and the import warning is shown. Every other type only hides the
     * warning and leaves the balance row as the other code set it.
     */
    private fun resetImportUI() {
        if (orderType == 9 || orderType == 5) {
            findViewById<TextView>(R.id.rb_balance).setBackground(
                ContextCompat.getDrawable(this@WXPayEntryActivity, R.drawable.btn_radio_disable))
            findViewById<ConstraintLayout>(R.id.cl_balance_pay).isEnabled = false
            findViewById<TextView>(R.id.tv_payment_balance).setTextColor(
                ContextCompat.getColor(this@WXPayEntryActivity, R.color.text_c2))
            findViewById<LinearLayout>(R.id.ll_set_pwd).visibility = View.GONE
            findViewById<TextView>(R.id.tv_pay_import_warn).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_pay_import_warn).visibility = View.GONE
        }

    }

    /**
     * Reports whether any activity in the stack is exactly TakeDetailActivity. Subclasses don't
     * count, the scan stops at the first match, and an empty stack gives false.
     */
    private fun Stack<Activity>.containZunxiang(): Boolean {
        var hasTakeActivity = false
        for (activity in this) {
            if (activity::class.java == TakeDetailActivity::class.java) {
                hasTakeActivity = true
                break
            }
        }
        return hasTakeActivity
    }
}
