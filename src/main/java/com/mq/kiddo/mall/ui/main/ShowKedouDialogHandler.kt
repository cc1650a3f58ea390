/*
 * Callback that shows a KedouShareDialog with the given title on the activity when the share
 * response carries share info. Otherwise it does nothing.
 */
package com.mq.kiddo.mall.ui.main

import com.mq.kiddo.mall.entity.GrouponShareEntity
import com.mq.kiddo.mall.ui.main.dialog.KedouShareDialog

class ShowKedouDialogHandler(
    private val title: String,
    private val activity: WebViewActivity
) : Function1<GrouponShareEntity, Unit> {
    override fun invoke(response: GrouponShareEntity) {
        val shareInfo = response.shareInfo ?: return
        val dialog = KedouShareDialog.newInstance(shareInfo, title)
        // ClickInviteHandler and SupportGoldDialogHandler use this same fragment tag for their
        // dialogs.
        dialog.show(activity.supportFragmentManager, "SHARE_SUPPORT_GOLD_GROUP")
    }
}
