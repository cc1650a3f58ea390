/*
 * Drives the settings screen. initData asks SetupViewModel whether to offer account deletion.
 * initView labels the payment-code row, wires each row's click handler, registers the observers,
 * and shows the cache size and the recommendation switch state. Row clicks open other activities,
 * web pages or dialogs. The logout button opens a confirm dialog whose right button calls the view
 * model, and the logout LiveData observer then wipes the stored session and restarts at phone
 * login. Settings values are read from and written to Setting and MMKVUtil.
 */
package com.mq.kiddo.mall.ui.mine.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.BaseConvertDialog
import app.dialog.ConfirmDialog
import app.util2.ToastUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.mine.activity.reset.PaymentCodeActivity
import com.mq.kiddo.mall.ui.mine.view.SetupItemView
import com.mq.kiddo.mall.ui.mine.viewmodel.SetupViewModel
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.BqCustomDialog
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.DataCleanManager
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.qiyukf.unicorn.api.Unicorn

class SetupActivity : BaseViewModelActivity<SetupViewModel>() {
    /**
     * Set from the ConfirmDialog show call when the delete-account row is clicked; the confirm
     * listener dismisses through it, so it is only valid after that click.
     */
    private lateinit var accountDialog: BaseConvertDialog

    override fun viewModelClass() = SetupViewModel::class.java
    override fun layoutRes() = R.layout.activity_setup


    override fun initData() {
        super.initData()
        // The result arrives through accountShow, observed in addObservers, and decides whether
        // the delete-account row is visible.
        mViewModel.getAccountShow()
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("设置")
        // isSetPassword is compared with the string "1"; any other value gets the set-password
        // label instead of the change-password label.
        if (Setting.userInfo.isSetPassword=="1"){
            findViewById<SetupItemView>(R.id.container_set_payment_code).setLeftText("修改支付密码")
        }else{
            findViewById<SetupItemView>(R.id.container_set_payment_code).setLeftText("设置支付密码")
        }
        // LiveData hands a newly registered observer its latest value once active, so a
        // getAccountShow result stored before this call still reaches the observer.
        initClick()
        addObservers()
        val cacheSize = DataCleanManager.getTotalCacheSize(this);
        // The size string is compared literally with "0M": an empty cache shows in grey text_B2,
        // while anything else, e.g. "1.2M", shows in text_14.
        findViewById<SetupItemView>(R.id.container_clean_cache).setRightTextColor(if (cacheSize == "0M") R.color.text_B2 else R.color.text_14)
        findViewById<SetupItemView>(R.id.container_clean_cache).setRightText(cacheSize)
        findViewById<SetupItemView>(R.id.container_clean_cache).showRightArrow(false)
        // With no stored value the fallback "1" turns the switch on. initClick has already
        // attached the checked-change listener, so if this changes the switch state the listener
        // stores the value just read back.
        findViewById<SwitchCompat>(R.id.switch_recommend).isChecked=MMKVUtil.decodeString("Setting_Recommend", "1") == "1"


    }

    private fun addObservers() {
        mViewModel.logout.observe(this, Observer {
            // Only code 200 ends the session; any other code leaves the user logged in with no
            // message here.
            if (it.code == 200) {
                ToastUtils.showToast(this@SetupActivity, "退出成功")
                // Order matters: the local session is wiped and the customer-service SDK logged
                // out first, then finishAffinity closes this activity and those below it in the
                // task before the login screen starts.
                clearUserInfo()
                Unicorn.logout();
                finishAffinity()
                startActivity(Intent(this@SetupActivity, PhoneLoginActivity::class.java))
            }
        })
        mViewModel.accountShow.observe(this, Observer {
            // Hidden first, then shown only if isShow is "1" and the server version equals this
            // app's version name, e.g. "2.3.0" against "2.3.0"; a null value keeps it hidden
            // through the safe calls.
            findViewById<SetupItemView>(R.id.container_del_account).visibility=View.GONE
            if (it?.isShow=="1"&&it?.version==AppUtils.getAppVersionName(this)){
                findViewById<SetupItemView>(R.id.container_del_account).visibility=View.VISIBLE
            }
        })

    }

    private fun clearUserInfo() {
        Setting.headUrl = ""
        Setting.token = ""
        Setting.name = ""
        Setting.nickName = ""
        Setting.pwd = ""
        Setting.hasBind = false
        // Replaces the user with a fresh UserEntity rather than null, so later reads such as
        // userInfo.isSetPassword still have an object to read.
        Setting.userInfo = UserEntity()
    }


    /**
     * Created anew on every logout click; the listener closures dismiss whichever instance was
     * assigned last.
     */
    private lateinit var logOutDialogBq: BqCustomDialog

    private fun initClick() {
        findViewById<SetupItemView>(R.id.container_personal).setOnClickListener {
            startActivity(Intent(this@SetupActivity, ProfileActivity::class.java))
        }
        findViewById<SetupItemView>(R.id.container_address).setOnClickListener {
            startActivity(Intent(this@SetupActivity, AddressManageActivity::class.java))
        }
        findViewById<SetupItemView>(R.id.container_account).setOnClickListener {
            startActivity(Intent(this@SetupActivity, AccountSecurityActivity::class.java))
        }
        findViewById<SetupItemView>(R.id.container_message).setOnClickListener {
            ToastUtils.showToast(this@SetupActivity, "4")
        }
        findViewById<SetupItemView>(R.id.container_feedback).setOnClickListener {
            ToastUtils.showToast(this@SetupActivity, "5")
        }
        findViewById<SetupItemView>(R.id.container_permission).setOnClickListener {
            // System.currentTimeMillis() goes into the t parameter so each open builds a different
            // URL; the next two pages use the same pattern.
            WebViewActivity.open(
                this@SetupActivity,
                Constant.COMMON_WEB_URL + "appPermissions" + "?t=" + System.currentTimeMillis() + ".html"
            )

        }
        findViewById<SetupItemView>(R.id.container_collect_list).setOnClickListener {
            WebViewActivity.open(
                this@SetupActivity,
                Constant.COMMON_WEB_URL + "collectMessage" + "?t=" + System.currentTimeMillis() + ".html"
            )
        }
        findViewById<SetupItemView>(R.id.container_share_list).setOnClickListener { //第三方信息共享列表
            WebViewActivity.open(
                this@SetupActivity,
                Constant.COMMON_WEB_URL + "thirdPartyMessage" + "?t=" + System.currentTimeMillis() + ".html"
            )
        }
        findViewById<SetupItemView>(R.id.container_about_us).setOnClickListener {
            startActivity(Intent(this@SetupActivity, AboutUsActivity::class.java))
        }
        findViewById<SetupItemView>(R.id.container_set_payment_code).setOnClickListener {
            // Whether a payment password exists is read at click time, so it follows userInfo even
            // though the row label is set only once in initView.
            PaymentCodeActivity.jumpToActivity(this,Setting.userInfo.isSetPassword=="1")
        }
        findViewById<Button>(R.id.btn_logout).setOnClickListener {
            logOutDialogBq = BqCustomDialog.newInstance()
            logOutDialogBq.onTodoClickListener = (object : BqCustomDialog.OnTodoClickListener {
                override fun onRightClick() {
                    // Only the right button logs out; the outcome arrives through the logout
                    // observer, not here.
                    mViewModel.logout()
                    logOutDialogBq.dismiss()
                }

                override fun onLeftClick() {
                    logOutDialogBq.dismiss()
                }
            })
            logOutDialogBq.show(supportFragmentManager, "LOG_OUT")
        }
        findViewById<SetupItemView>(R.id.container_clean_cache).setOnClickListener {
            // Clears, then re-reads the size for the label; the grey colour is set without
            // checking the re-read size.
            DataCleanManager.clearAllCache(this)
            findViewById<SetupItemView>(R.id.container_clean_cache).setRightText(
                DataCleanManager.getTotalCacheSize(
                    this
                )
            )
            findViewById<SetupItemView>(R.id.container_clean_cache).setRightTextColor(R.color.text_B2)
            ToastUtils.showToast(this@SetupActivity, "清除成功");
        }
        findViewById<SetupItemView>(R.id.container_del_account).clickWithTrigger {
            ConfirmDialog().apply {
                this.message = "确定注销账号吗"
                this.confirmText="确定注销"
                this.confirmListener = View.OnClickListener {
                    ToastUtils.showToast(this@SetupActivity, "您已申请账号注销，平台将会在7个工作日内进行账号注销处理")
                    accountDialog.dismiss()
                }
                // show returns the dialog handle stored in accountDialog, which the confirm
                // listener uses to dismiss; confirming shows a toast and closes the dialog.
                this@SetupActivity.accountDialog=this.show(supportFragmentManager)
            }
        }
        // Stores "1" when checked and "-1" when not; initView reads it back with "1" as the
        // default.
        findViewById<SwitchCompat>(R.id.switch_recommend).setOnCheckedChangeListener { compoundButton, b ->
            MMKVUtil.encodeString("Setting_Recommend", if (b) "1" else "-1")
        }
    }
}
