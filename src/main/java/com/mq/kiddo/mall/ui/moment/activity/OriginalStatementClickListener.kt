/*
 * Handles the buttons of the original-statement dialog: agreeing records a per-user flag and
 * closes the dialog, while rejecting closes it and finishes the release screen.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.utils.KiddolOriginalStatementDialog
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.Setting

internal class OriginalStatementClickListener(private val dialog: KiddolOriginalStatementDialog,
                                              private val activity: ReleaseMomentActivity
) : KiddolOriginalStatementDialog.OnTodoClickListener {
    override fun onAgree() {
        // The key is the user id followed by a fixed suffix, so the flag is stored separately for
        // each user id.
        MMKVUtil.encodeBoolean(
            Setting.userInfo.userId + "original_statement_dialog", true)
        dialog.dismiss()
    }

    override fun onReject() {
        dialog.dismiss()
        activity.finish()
    }
}
