package com.mq.kiddo.mall.ui.main.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.mq.kiddo.mall.utils.BqCustomDialog

/**
 * Right button opens this package's store listing through the market scheme; left button only
 * dismisses the dialog. The dialog dismissed is the one versionDialog returns at click time (the
 * host's current version dialog field).
 */
class VersionDialogClickListener(
    private val fragment: Fragment,
    private val versionDialog: () -> BqCustomDialog
): BqCustomDialog.OnTodoClickListener{

    override fun onLeftClick() {
        versionDialog().dismiss()
    }

    override fun onRightClick() {
        val uri = Uri.parse("market://details?id=com.mq.kiddo.mall")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The store page opens in its own task, separate from this app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // If no app handles the market scheme, startActivity throws ActivityNotFoundException and
        // the dialog is still dismissed.
        try {
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }

        versionDialog().dismiss()
    }

}
