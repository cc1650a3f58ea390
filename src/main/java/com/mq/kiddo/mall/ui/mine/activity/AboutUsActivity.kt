/*
 * Shows an about screen whose rows open web pages in WebViewActivity and whose label shows the app
 * version. All of the wiring happens in initToolBar, after the base toolbar setup.
 */
package com.mq.kiddo.mall.ui.mine.activity

import android.widget.RelativeLayout
import android.widget.TextView
import app.base.viewmodel.BaseActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.utils.Constant

class AboutUsActivity : BaseActivity() {
    override fun layoutRes(): Int {
        return R.layout.activity_about_us
    }

    override fun initToolBar() {
        super.initToolBar()
        setToolbarTitle("关于我们")

        findViewById<RelativeLayout>(R.id.container_privacy)
            .setOnClickListener {
                WebViewActivity.open(this, "https://static.mall.example/app-privacy.html")
            }

        findViewById<RelativeLayout>(R.id.container_moment)
            .setOnClickListener {
                WebViewActivity.open(this, "https://oss.mall.example/content-agreement.html")
            }

        // The stored version gets a "v" prefix, so an appVersion of 1.2.0 is shown as v1.2.0.
        findViewById<TextView>(R.id.tv_app_version).text =
            "v${KiddoApplication.appVersion}"

        findViewById<RelativeLayout>(R.id.container_license)
            .setOnClickListener {
                // The current time in milliseconds is appended as the t parameter, so each tap
                // builds a distinct address such as licenseInformation?t=123.html.
                WebViewActivity.open(
                    this,
                    Constant.COMMON_WEB_URL + "licenseInformation?t=" + System.currentTimeMillis() + ".html"
                )
            }
    }
}
