/*
 * Callback that shows a HongbaoShareDialog with the given title on the activity when the share
 * response has share info. Otherwise it returns without showing anything.
 */
package com.mq.kiddo.mall.ui.main

import com.mq.kiddo.mall.entity.GrouponShareEntity
import com.mq.kiddo.mall.ui.main.dialog.HongbaoShareDialog

class ShowHongbaoDialogHandler(
    private val title: String,
    private val activity: WebViewActivity
) : Function1<GrouponShareEntity, Unit> {
    override fun invoke(response: GrouponShareEntity) {
        val shareInfo = response.shareInfo ?: return
        val dialog = HongbaoShareDialog.newInstance(shareInfo, title)
        // The tag SHARE_SUPPORT_HONG_BAO identifies this dialog in the fragment manager.
        dialog.show(activity.supportFragmentManager, "SHARE_SUPPORT_HONG_BAO")
    }
}
