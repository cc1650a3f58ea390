/*
 * Runs after a post is deleted: shows a toast, then closes the detail activity.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.utils.ToastUtil

class DeleteCallback(
    private val activity: MomentDynamicDetailActivity,
) : () -> Unit {
    override fun invoke() {
        ToastUtil.showShortToast("推文已删除！")
        activity.finishActivity()
    }
}
