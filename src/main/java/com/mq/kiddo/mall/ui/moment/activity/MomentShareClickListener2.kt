package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.fragment.MomentShareDialog

class MomentShareClickListener2(
    private val moment: MomentEntity,
    private val activity: MomentDetailActivity,
) :
    MomentShareDialog.OnShareClickListener {


    /**
     * A moment counts as shared once. After isShare becomes "1", further taps send no request.
     */
    override fun onShareClick() {
        if (moment.isShare != "1") {
            // The flag, the count and the totals are updated only after the request succeeds.
            activity.mViewModel.doKiddolMoment(moment.mediumId, 3) {
                moment.isShare = "1"
                moment.shareNumber++
                moment.shareNumberValue = it.shareTotalValue
                moment.likeNumberValue = it.likeTotalValue
                moment.favorNumberValue = it.favorTotalValue
                activity.setNum(moment)
            }
        }
    }

}
