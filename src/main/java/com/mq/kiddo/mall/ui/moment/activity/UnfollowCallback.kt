/*
 * After an unfollow succeeds, sets isFollow to "0", clears the selected state of the activity's
 * iv_follow image and shows a toast, the reverse of FollowCallback.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.widget.ImageView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.ToastUtil

class UnfollowCallback(
    private val moment: MomentEntity,
    private val activity: MomentDynamicDetailActivity,
) : () -> Unit {
    override fun invoke() {
        moment.isFollow = "0"
        activity.findViewById<ImageView>(R.id.iv_follow).isSelected = false
        ToastUtil.showShortToast("取消关注成功")
    }
}
