/*
 * Decides what the launcher shows before MainActivity. initData checks a stored privacy flag; when
 * it is unset it shows the consent dialog. Only agreeing stores the flag and asks the view model
 * for the open screen, while cancelling closes the activity. The screen observer then either moves
 * on at once or shows the picture and schedules the move, with the skip button as a second way
 * out.
 */
package com.mq.kiddo.mall.ui.main

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import app.base.viewmodel.BaseViewModelActivity
import com.bumptech.glide.Glide
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.viewmodel.OpeningViewModel
import com.mq.kiddo.mall.utils.Preference
import com.mq.kiddo.mall.utils.PrivacyDialog

/**
 * The launcher: privacy consent on first run, then the open-screen picture for its showTime
 * seconds (skippable), then MainActivity. Guests browse; the screens send them to login.
 */
class SplashActivity : BaseViewModelActivity<OpeningViewModel>() {

    /**
     * Stored through Preference under "privacy_agreed", so consent given once is kept across
     * launches.
     */
    private var privacyAgreed: Boolean by Preference("privacy_agreed", false)

    override fun viewModelClass(): Class<OpeningViewModel> = OpeningViewModel::class.java

    override fun layoutRes(): Int = R.layout.activity_splash

    override fun initView() {
        findViewById<TextView>(R.id.tv_skip).setOnClickListener { toMain() }
        mViewModel.screenData.observe(this) { screen ->
            if (screen.picUrl.isEmpty()) {
                toMain()
            } else {
                Glide.with(this).load(screen.picUrl).into(findViewById<ImageView>(R.id.iv_splash))
                // showTime is in seconds, so a value of 3 waits 3000 ms.
                window.decorView.postDelayed({ toMain() }, screen.showTime * 1000L)
            }
        }
    }

    override fun initData() {
        if (privacyAgreed) {
            mViewModel.queryScreen()
            return
        }
        val dialog = PrivacyDialog.newInstance()
        dialog.onAgreeClickListener = object : PrivacyDialog.OnAgreeClickListener {
            override fun onAgreeClickListener() {
                privacyAgreed = true
                dialog.dismiss()
                mViewModel.queryScreen()
            }
        }
        dialog.onCancelClickListener = object : PrivacyDialog.OnCancelClickListener {
            override fun onCancelClick() {
                dialog.dismiss()
                finish()
            }
        }
        dialog.show(supportFragmentManager, "privacy")
    }

    private fun toMain() {
        // Both the skip tap and the delayed post can arrive. Once the first has finished the
        // activity, the second returns here, so MainActivity starts only once.
        if (isFinishing) return
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
