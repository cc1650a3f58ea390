/*
 * Passes the bottom dialog's save tap to the activity's savePicDialog, replacing a null path with
 * an empty string.
 */
package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.utils.SaveBottomDialog

class SaveImageClickListener constructor(private val activity: GoodsDetailActivity, private val path: String?) :
    SaveBottomDialog.OnSaveClickListener {
    override fun onSaveClick() {
        activity.savePicDialog(path ?: "")
    }
}
