package com.mq.kiddo.mall.ui.moment.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import app.base.viewmodel.BaseActivity
import com.mq.kiddo.mall.R

/**
 * 原创声明 page, opened from the original-statement dialog on the release screen.
 */
class KiddolOriginalStatementActivity : BaseActivity() {

    companion object {
        fun lunchActivity(context: Context) {
            context.startActivity(Intent(context, KiddolOriginalStatementActivity::class.java))
        }
    }

    override fun layoutRes(): Int = R.layout.activity_original_statement

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
