/*
 * Edits the nickname: the field starts with Setting.userInfo.nickName, save trims the text and
 * sends it through modifyNickname, and a true nicknameModifyResult shows a toast and closes the
 * screen.
 */
package com.mq.kiddo.mall.ui.mine.activity

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.mine.viewmodel.ModifyPersonalViewModel
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil

/**
 * 修改昵称
 */
class ModifyNicknameActivity : BaseViewModelActivity<ModifyPersonalViewModel>() {

    companion object {
        /**
         * Starts the screen with no extras.
         */
        fun open(context: Context) {
            context.startActivity(Intent(context, ModifyNicknameActivity::class.java))
        }
    }

    override fun viewModelClass(): Class<ModifyPersonalViewModel> {
        return ModifyPersonalViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_modify_nickname
    }

    override fun initView() {
        setToolbarTitle("修改昵称")
        val edtNickname = findViewById<EditText>(R.id.edt_nickname)
        edtNickname.setText(Setting.userInfo.nickName)
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            val nickname = edtNickname.text.toString().trim()
            // Text of only spaces trims to empty and is stopped here with a toast, so no request
            // is sent.
            if (nickname.isEmpty()) {
                ToastUtil.showShortToast("请输入昵称")
                return@setOnClickListener
            }
            mViewModel.modifyNickname(nickname)
        }
        mViewModel.nicknameModifyResult.observe(this) {
            // Any other value, false or null, leaves the screen open with the text kept for
            // another try.
            if (it == true) {
                ToastUtil.showShortToast("修改成功")
                finish()
            }
        }
    }
}
