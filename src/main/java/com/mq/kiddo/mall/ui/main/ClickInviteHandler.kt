/*
 * Callback for a groupon share response: when it carries share info, it shows a ZhaomuShareDialog
 * built from that info, the user's invitation code and a fixed promotional text.
 */
package com.mq.kiddo.mall.ui.main

import com.mq.kiddo.mall.doings.ZhaomuShareDialog
import com.mq.kiddo.mall.entity.GrouponShareEntity
import com.mq.kiddo.mall.utils.Setting

class ClickInviteHandler(
    private val activity: WebViewActivity
) : Function1<GrouponShareEntity, Unit> {
    override fun invoke(response: GrouponShareEntity) {
        // A null shareInfo ends the call, so no dialog appears.
        val shareInfo = response.shareInfo ?: return
        val dialog = ZhaomuShareDialog.newInstance(shareInfo, Setting.userInfo.invitationCode, "升级首席即送100元年货节购物券，完成任务最高可得3000元奖励")
        dialog.show(activity.supportFragmentManager, "SHARE_SUPPORT_GOLD_GROUP")
    }
}
