/*
 * Callback that turns a share response into a KiddolSupportGoldShareDialog, using the type, assist
 * id and title it was built with, and shows it on the activity.
 */
package com.mq.kiddo.mall.ui.main

import com.mq.kiddo.mall.entity.GrouponShareEntity
import com.mq.kiddo.mall.utils.KiddolSupportGoldShareDialog

/**
 * 助力金分享弹窗的处理
 */
class SupportGoldDialogHandler(
    private val type: String,
    private val assistId: String,
    private val title: String,
    private val activity: WebViewActivity
) : Function1<GrouponShareEntity, Unit> {
    override fun invoke(response: GrouponShareEntity) {
        val shareInfo = response.shareInfo
        // The elvis return sits inside the argument list, so null share info exits before any
        // dialog is created.
        val dialog = KiddolSupportGoldShareDialog.newInstance(shareInfo ?: return, type, assistId, title)
        dialog.show(activity.supportFragmentManager, "SHARE_SUPPORT_GOLD_GROUP")
    }
}
