/*
 * Answers the community rule dialog shown over MomentDetailActivity: agreeing records consent and
 * closes the dialog, while rejecting closes it and finishes the activity.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.utils.KiddolCommunityRuleDialog
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.Setting

class CommunityRuleTodoListener(
    private val dialog: KiddolCommunityRuleDialog,
    private val activity: MomentDetailActivity
) :
    KiddolCommunityRuleDialog.OnTodoClickListener {
    override fun onAgree() {
        // The user id itself is the storage key, and the stored value is true.
        MMKVUtil.encodeBoolean(Setting.userInfo.userId, true)
        dialog.dismiss()
    }

    override fun onReject() {
        dialog.dismiss()
        activity.finishActivity()
    }
}
