/*
 * Runs after a follow succeeds: it marks the author as followed, selects the follow icon and shows
 * a short toast.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.widget.ImageView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.ToastUtil

class MomentFollowCallback(private val moment: MomentEntity, private val activity: MomentDetailActivity) :
    (() -> Unit) {
    override fun invoke() {
        moment.isFollow = "1"
        // The icon is looked up by id on each call, so the activity's layout must contain
        // iv_follow.
        activity.findViewById<ImageView>(R.id.iv_follow).isSelected = true
        ToastUtil.showShortToast("关注成功")
    }

}
