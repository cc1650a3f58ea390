package com.mq.kiddo.mall.ui.main.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.mq.kiddo.mall.utils.BqCustomDialog

/**
 * Right button opens this package's store listing through the market scheme; left button only
 * dismisses the dialog.
 */
class VersionDialogClickListener(private val fragment: HomeFragment): BqCustomDialog.OnTodoClickListener{

    override fun onLeftClick() {
        fragment.mVersionDialogBq.dismiss()
    }

    override fun onRightClick() {
        val uri = Uri.parse("market://details?id=com.mq.kiddo.mall")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }

        fragment.mVersionDialogBq.dismiss()
    }

}
