/*
 * Forwards a save click from the bottom dialog to the activity's savePicDialog, passing an empty
 * string when the path is null.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.utils.SaveBottomDialog

class SaveClickListener(
    private val activity: MomentDynamicDetailActivity,
    private val path: String?,
) : SaveBottomDialog.OnSaveClickListener {
    override fun onSaveClick() {
        activity.savePicDialog(path ?: "")
    }
}
