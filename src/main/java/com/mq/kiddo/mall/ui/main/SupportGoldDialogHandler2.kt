package com.mq.kiddo.mall.ui.main

import com.mq.kiddo.mall.entity.GrouponShareEntity
import com.mq.kiddo.mall.utils.KiddolSupportGoldShareDialog

/**
 * 助力金分享弹窗的处理
 */
class SupportGoldDialogHandler2(
    private val type: String,
    private val assistId: String,
    private val title: String,
    private val activity: WebViewActivity
) : Function1<GrouponShareEntity, Unit> {
    override fun invoke(response: GrouponShareEntity) {
        val shareInfo = response.shareInfo
        // Null share info returns from invoke before newInstance runs, so nothing is shown.
        val dialog = KiddolSupportGoldShareDialog.newInstance(shareInfo ?: return, type, assistId, title)
        dialog.show(activity.supportFragmentManager, "SHARE_SUPPORT_GOLD_GROUP")
    }
}
