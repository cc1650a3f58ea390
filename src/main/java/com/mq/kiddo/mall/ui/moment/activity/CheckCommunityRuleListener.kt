/*
 * Answers the community rule dialog: agreeing closes only the dialog and keeps the screen open,
 * while rejecting closes the dialog and then the detail activity.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.utils.KiddolCommunityRuleDialog
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.Setting

class CheckCommunityRuleListener(
    private val dialog: KiddolCommunityRuleDialog,
    private val activity: MomentDynamicDetailActivity,
) : KiddolCommunityRuleDialog.OnTodoClickListener {
    override fun onAgree() {
        // Stores true with the user id itself as the key, so the agreement is recorded per user.
        MMKVUtil.encodeBoolean(Setting.userInfo.userId, true)
        dialog.dismiss()
    }

    override fun onReject() {
        dialog.dismiss()
        activity.finishActivity()
    }
}
