/*
 * After a follow succeeds, sets isFollow to "1", marks the activity's iv_follow image as selected
 * and shows a success toast.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.widget.ImageView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.ToastUtil

class FollowCallback(
    private val moment: MomentEntity,
    private val activity: MomentDynamicDetailActivity,

    ): () -> Unit {
    override fun invoke() {
        moment.isFollow = "1"
        activity.findViewById<ImageView>(R.id.iv_follow).isSelected = true
        ToastUtil.showShortToast("关注成功")
    }
}
