/*
 * Edits the personal signature: the field starts with Setting.userInfo.personalProfile, save sends
 * the trimmed text through modifyProfile, and a true profileModifyResult shows a toast and closes
 * the screen.
 */
package com.mq.kiddo.mall.ui.mine.activity

import android.widget.EditText
import android.widget.TextView
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.mine.viewmodel.ModifyPersonalViewModel
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil

/**
 * 修改个性签名
 */
class ModifyPersonalProfileActivity : BaseViewModelActivity<ModifyPersonalViewModel>() {

    override fun viewModelClass(): Class<ModifyPersonalViewModel> {
        return ModifyPersonalViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_modify_personal_profile
    }

    override fun initView() {
        setToolbarTitle("个性签名")
        val edtProfile = findViewById<EditText>(R.id.edt_profile)
        edtProfile.setText(Setting.userInfo.personalProfile)
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // There is no empty check here, so a blank signature is sent as an empty string.
            mViewModel.modifyProfile(edtProfile.text.toString().trim())
        }
        mViewModel.profileModifyResult.observe(this) {
            // Other results leave the screen open.
            if (it == true) {
                ToastUtil.showShortToast("修改成功")
                finish()
            }
        }
    }
}
