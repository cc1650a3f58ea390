/*
 * Reports a share to the view model when the share dialog is clicked; ShareResultCallback updates
 * the moment afterwards.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.fragment.MomentShareDialog

class MomentShareListener(
    private val moment: MomentEntity,
    private val activity: MomentDynamicDetailActivity,
) : MomentShareDialog.OnShareClickListener {
    override fun onShareClick() {
        // Skipped once isShare is "1", which ShareResultCallback sets, so repeat clicks report
        // nothing.
        if (moment.isShare != "1") {
            activity.mViewModel.doKiddolMoment(
                moment.mediumId,
                3,
                ShareResultCallback(moment, activity)
            )
        }
    }
}
