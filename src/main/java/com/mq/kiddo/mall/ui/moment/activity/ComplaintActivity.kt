/*
 * Reads mediumId from the Intent, checks the typed text, hands it to commitComplaint on
 * ReleaseMomentViewModel and then reacts to complaintResult. The class is open so ReportActivity
 * can reuse the whole form, passing its id under the same "mediumId" key.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.moment.viewmodel.ReleaseMomentViewModel
import com.mq.kiddo.mall.utils.ToastUtil

/**
 * 投诉：sends the typed reason for the moment mediumId (mediumWarnRecord/add).
 */
open class ComplaintActivity : BaseViewModelActivity<ReleaseMomentViewModel>() {

    companion object {
        fun open(context: Context, mediumId: String) {
            context.startActivity(
                Intent(context, ComplaintActivity::class.java).putExtra("mediumId", mediumId)
            )
        }
    }

    override fun layoutRes(): Int = R.layout.activity_moment_complaint

    override fun viewModelClass(): Class<ReleaseMomentViewModel> = ReleaseMomentViewModel::class.java

    override fun initView() {
        super.initView()
        // A missing extra becomes an empty id, which is still sent with the complaint.
        val mediumId = intent.getStringExtra("mediumId") ?: ""
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btn_commit_complaint).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_complaint_content).text.toString().trim()
            // Text of only spaces trims to empty, so it is refused with a toast and nothing is
            // sent.
            if (content.isEmpty()) {
                ToastUtil.showShortToast("请输入投诉内容")
            } else {
                mViewModel.commitComplaint(mediumId, content)
            }
        }
        mViewModel.complaintResult.observe(this) {
            // True closes the screen; false or null shows a failure toast and keeps the typed text
            // for a retry.
            if (it == true) {
                ToastUtil.showShortToast("提交成功")
                finish()
            } else {
                ToastUtil.showShortToast("提交失败")
            }
        }
    }
}
