package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.fragment.MomentShareDialog

class MomentShareListener2(
    private val moment: MomentEntity,
    private val activity: MomentDynamicDetailActivity,
) : MomentShareDialog.OnShareClickListener {
    override fun onShareClick() {
        // Same guard as MomentShareListener, but the response is routed to ShareResultCallback2
        // instead.
        if (moment.isShare != "1") {
            activity.mViewModel.doKiddolMoment(
                moment.mediumId,
                3,
                ShareResultCallback2(moment, activity)
            )
        }
    }
}
