/*
 * Shows the outcome of a payment: the payResult and orderType extras decide the toolbar title and
 * the labels and actions of the two buttons. It then asks PaySuccessViewModel for a gift popup and
 * a lottery for the order. Three observers handle the replies. goldMsgResult fills mGoldMsg, which
 * shareGold reads later. payGift opens a popup dialog, and lotteryBean opens a TurnTableDialog.
 * For successful upgrade orders a five-second CountDownTimer writes into tv_content and then opens
 * MainActivity. The right button and the toolbar navigation cancel it, and onDestroy cancels it
 * and clears the reference.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.base.viewmodel.BaseViewModelActivity
import app.core.activity.ActivityStackManager
import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ListenerDialog
import app.dialog.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.EventUserInfoChange
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.activity.TransferActivity
import com.mq.kiddo.mall.ui.main.dialog.TurnTableDialog
import com.mq.kiddo.mall.ui.main.event.TransferSuccessEvent
import com.mq.kiddo.mall.ui.order.bean.PopupConfigBean
import com.mq.kiddo.mall.ui.order.viewmodel.PaySuccessViewModel
import com.mq.kiddo.mall.ui.zunxiang.activity.TakeDetailActivity
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.KUtils
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.utils.click
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ShareUtils
import com.mq.kiddo.mall.utils.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Stack

/**
 * Description: 支付成功
 */
class PaySuccessActivity : BaseViewModelActivity<PaySuccessViewModel>() {

    override fun layoutRes(): Int {
        return R.layout.activity_pay_success
    }
    /**
     * orderType is passed to KUtils.isUpgradeOrder to pick the button layout; the values 12 and 13
     * also post EventUserInfoChange.
     */
    private var orderType = 0
    private var orderId = ""
    /**
     * Stays empty until goldMsgResult delivers content, so a share made before that sends empty
     * text.
     */
    private var mGoldMsg = ""
    /**
     * When empty, the "返回尊享卡" button goes to the order list instead of TakeDetailActivity.
     */
    private var zunxiangCardNo = ""
    override fun viewModelClass(): Class<PaySuccessViewModel> {
        return PaySuccessViewModel::class.java
    }

    /**
     * Defaults to true, so an intent without the payResult extra is treated as a successful
     * payment.
     */
    private var mPayResult = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderId = intent.getStringExtra("orderId") ?: ""
        orderType = intent.getIntExtra("orderType", 0)
        zunxiangCardNo = getIntent().getStringExtra("zunxiangCardNo") ?: ""
        mPayResult = getIntent().getBooleanExtra("payResult", true)

        if (mPayResult) {
            setToolbarTitle("支付成功")
            if (KUtils.isUpgradeOrder(orderType)) {
                // Runs for 5000 ms with a tick every 1000 ms, so tv_content counts down from about
                // 5 to 0 before onFinish.
                startCountDown(5000)
                findViewById<Button>(R.id.btn_left).visibility = View.GONE
                findViewById<Button>(R.id.btn_right).background = ContextCompat.getDrawable(this, R.drawable.bg_new_btn_shadow_long_orange)
            } else {
                findViewById<Button>(R.id.btn_left).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_right).background = ContextCompat.getDrawable(this, R.drawable.bg_new_btn_shadow)
            }
            findViewById<Button>(R.id.btn_left).text = "查看订单"
            findViewById<Button>(R.id.btn_right).text = "去首页逛逛"
            findViewById<Button>(R.id.btn_right).setOnClickListener {
                // The timer is cancelled first; otherwise its onFinish would open MainActivity a
                // second time after the user has already gone there.
                countDownTimer?.cancel()
                startActivity(Intent(this, MainActivity::class.java))
            }
            findViewById<Button>(R.id.btn_left).setOnClickListener {
                // Every activity except MainActivity is finished before the order list opens with
                // argument 2, so back from the list lands on MainActivity.
                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity::class.java)
                MyOrderActivity.startActivity(this, 2)
            }
        } else {
            setToolbarTitle("支付失败")
            if (KUtils.isUpgradeOrder(orderType)) {
                findViewById<Button>(R.id.btn_left).text = "重新支付"
                findViewById<Button>(R.id.btn_right).text = "手动转账"
                findViewById<Button>(R.id.btn_right).setOnClickListener {
                    startActivity(Intent(this, TransferActivity::class.java).putExtra("orderType", orderType))
                }
                findViewById<Button>(R.id.btn_left).setOnClickListener {
                    // Finishing returns to the screen that started this one, where the payment can
                    // be tried again.
                    finish()
                }
            } else {
                findViewById<Button>(R.id.btn_left).text = "查看订单"
                findViewById<Button>(R.id.btn_right).text = "去首页逛逛"
                findViewById<Button>(R.id.btn_right).setOnClickListener {
                    startActivity(Intent(this, MainActivity::class.java))
                }
                findViewById<Button>(R.id.btn_left).setOnClickListener {
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity::class.java)
                    MyOrderActivity.startActivity(this, 2)
                }
            }
        }
        // Applies only when a TakeDetailActivity is in the stack and no OrderDetailActivity is.
        // The right button's label and handler are then set again, whatever the payment result
        // was.
        if (containZunxiang(ActivityStackManager.getInstance().activityStack) &&
            !containPlaceOrder(ActivityStackManager.getInstance().activityStack)
        ) {
            findViewById<Button>(R.id.btn_right).text = "返回尊享卡"
            findViewById<Button>(R.id.btn_right).clickWithTrigger {
                if (zunxiangCardNo.isEmpty()) {
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity::class.java)
                    MyOrderActivity.startActivity(this, 2)
                } else {
                    TakeDetailActivity.start(this, zunxiangCardNo)
                    finish()
                }
            }
        }
        // Only order types 12 and 13 broadcast EventUserInfoChange through EventBusUtil.
        if (orderType == 12 || orderType == 13) {
            EventBusUtil.post(EventUserInfoChange())
        }
        // Toolbar back cancels the countdown and opens MainActivity, but it does not finish this
        // activity.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            countDownTimer?.cancel()
            startActivity(Intent(this, MainActivity::class.java))
        }

        mViewModel.goldMsgResult.observe(this) {

            // A null message or null content is stored as an empty string.
            mGoldMsg = it?.content ?: ""
        }
        mViewModel.payGift.observe(this) { bean ->
            bean ?: return@observe
            // The popup shows only when isPopup is 1. popupConfig is a JSON string that Gson
            // parses into PopupConfigBean.
            if (bean.isPopup == 1) {
                val bean1 = Gson().fromJson(bean.popupConfig, PopupConfigBean::class.java)
                ListenerDialog()
                    .setLayoutId(R.layout.dialog_pay_gift)
                    .setListener(object : ConvertViewItem() {
                        override fun convertView(v: ViewHolder?, dialog: BaseConvertDialog?) {
                            val ivGift = v?.findView<ImageView>(R.id.iv_gift)
                            val ivBtn = v?.findView<ImageView>(R.id.iv_btn)
                            // The button image is hidden when popupBtnBg is missing, but Glide is
                            // still asked to load a null url into it below.
                            if (bean1.popupBtnBg == null) {
                                v?.setVisible(R.id.iv_btn, false)
                            } else {
                                v?.setVisible(R.id.iv_btn, true)
                            }
                            Glide.with(this@PaySuccessActivity)
                                .load(bean1.popupBg?.url)
                                .into(ivGift!!)
                            Glide.with(this@PaySuccessActivity)
                                .load(bean1.popupBtnBg?.url)
                                .into(ivBtn!!)
                            // An absent jumpType or jumpParameter is passed to toNextPage as an
                            // empty string. The dialog closes only when jumpType is non-empty, so
                            // a tap with no target leaves the popup open.
                            ivGift.click {
                                val jumpType = bean1.popupBg?.jumpType ?: ""
                                val jumpParameter = bean1.popupBg?.jumpParameter ?: ""
                                this@PaySuccessActivity.toNextPage(jumpType, jumpParameter)
                                if (bean1.popupBg?.jumpType?.isNotEmpty() == true) {
                                    dialog?.dismiss()
                                }
                            }
                            ivBtn.click {
                                val jumpType = bean1.popupBtnBg?.jumpType ?: ""
                                val jumpParameter = bean1.popupBtnBg?.jumpParameter ?: ""
                                this@PaySuccessActivity.toNextPage(jumpType, jumpParameter)
                                if (bean1.popupBtnBg?.jumpType?.isNotEmpty() == true) {
                                    dialog?.dismiss()
                                }
                            }
                            // The close icon dismisses the dialog without any navigation.
                            v?.findView<ImageView>(R.id.iv_close)?.click {
                                dialog?.dismiss()
                            }
                        }
                    }).show(supportFragmentManager)
            }
        }
        mViewModel.lotteryBean.observe(this) { bean ->
            bean ?: return@observe
            // Lottery types "1" and "2" pass the same code to the dialog, while "3" maps to dialog
            // type "4" and adds share and web callbacks. Any other type returns early, so nothing
            // is shown.
            if (bean.isLottery) {
                when (bean.lotteryType) {
                    "1" -> mTurnTableDialog = TurnTableDialog.newInstance("1", "paySuccess")
                    "2" -> mTurnTableDialog = TurnTableDialog.newInstance("2", "paySuccess")
                    "3" -> {
                        // run calls getGoldMsg for its side effect of refreshing goldMsgResult;
                        // the value of the block is the new dialog.
                        mTurnTableDialog = mViewModel.getGoldMsg().run {
                            TurnTableDialog.newInstance("4", "paySuccess")
                        }
                        mTurnTableDialog.onTodoClickListener = object : TurnTableDialog.OnTodoClickListener {
                            // businessId is passed as the product id; the shared text comes from
                            // mGoldMsg.
                            override fun share() {
                                shareGold(bean.businessId, bean.shareTitle ?: "")
                            }

                            override fun webTo() {
                                // The first URL carries the token, the current time and the
                                // business id; the second URL has only a timestamp.
                                WebViewActivity.open(
                                    this@PaySuccessActivity,
                                    Constant.COMMON_WEB_URL + "assistDetail?" +
                                        "token=${Setting.token}" +
                                        "&timeStamp=${System.currentTimeMillis()}" +
                                        "&id=${bean.businessId}",
                                    true,
                                    Constant.COMMON_WEB_URL + "assistDetail" +
                                        "?timeStamp=${System.currentTimeMillis()}"
                                )
                            }
                        }
                    }
                    else -> {
                        return@observe
                    }
                }
                // mTurnTableDialog is lateinit, and every branch that reaches this line has
                // assigned it.
                mTurnTableDialog.show(supportFragmentManager, "TURN_TABLE")
            }
        }
        // With an empty orderId neither query runs, so neither the gift popup nor the lottery
        // dialog can appear.
        if (orderId.isNotEmpty()) {
            mViewModel.queryLottery(orderId)
            mViewModel.payGift(orderId)
        }
    }

    /**
     * Loads the share image as a Bitmap through Glide, then shares it together with mGoldMsg and
     * prodId to WeChat if WeChat is installed. Otherwise it shows a toast. Nothing happens until
     * Glide calls onResourceReady, so a failed load shares nothing.
     */
    fun shareGold(prodId: String?, title: String) {
        val content = "${mGoldMsg}"
        var bitmap: Bitmap? = null
        Glide.with(this)
            .asBitmap()
            .load("https://cdn.shop.example/activity_powergold.png")
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The shared bitmap is built from the loaded resource with
                    // Bitmap.createBitmap.
                    bitmap = Bitmap.createBitmap(resource)
                    if (ShareUtils.isWeixinAvilible(this@PaySuccessActivity)) {
                        ShareUtils.shareXiaoChengXu(
                            this@PaySuccessActivity,
                            bitmap,
                            prodId,
                            content,
                            13
                        )
                    } else {
                        ToastUtil.showShortToast("您尚未安装微信")
                    }
                }

                // Nothing is released here because no view holds the loaded bitmap.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Compares exact classes, so a subclass of OrderDetailActivity does not match. The return
     * inside the inline forEach leaves the whole function on the first match.
     */
    private fun containPlaceOrder(stack: Stack<Activity>): Boolean {
        stack.forEach { activity ->
            if (activity.javaClass == OrderDetailActivity::class.java) {
                return true
            }
        }
        return false
    }

    /**
     * Same exact-class scan as containPlaceOrder, here looking for TakeDetailActivity.
     */
    private fun containZunxiang(stack: Stack<Activity>): Boolean {
        stack.forEach { activity ->
            if (activity.javaClass == TakeDetailActivity::class.java) {
                return true
            }
        }
        return false
    }

    /**
     * Stays null unless startCountDown ran, which happens only for successful upgrade orders; the
     * ?. calls make cancelling a no-op otherwise.
     */
    private var countDownTimer: CountDownTimer? = null
    private fun startCountDown(count: Long) {
        countDownTimer = object : CountDownTimer(count, 1000) {
            override fun onFinish() {
                // Opens MainActivity without finishing this activity.
                startActivity(Intent(this@PaySuccessActivity, MainActivity::class.java))
            }

            override fun onTick(millisUntilFinished: Long) {
                if (!isFinishing) {
                    // Integer division truncates. For example, millisUntilFinished of 3980 gives 3
                    // and shows "3秒后跳转首页". The isFinishing check skips the update once the
                    // activity is closing.
                    findViewById<TextView>(R.id.tv_content).text = (millisUntilFinished / 1000).toString() + "秒后跳转首页"
                }
            }
        }
        countDownTimer?.start()
    }

    private lateinit var mTurnTableDialog: TurnTableDialog
    /**
     * The default back behaviour runs first. Then, for non-upgrade orders, the stack is reduced to
     * MainActivity and the order list opens on top of it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (!KUtils.isUpgradeOrder(orderType)) {
            ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity::class.java)
            MyOrderActivity.startActivity(this, 2)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any pending tick or onFinish from touching views or starting
        // MainActivity after destruction.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * When a TransferSuccessEvent is delivered on the main thread, this screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(transferSuccessEvent: TransferSuccessEvent) {
        finish()
    }
}
