package com.mq.kiddo.mall.ui.moment.fragment

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity

/**
 * 点击分享监听
 */
internal class ShareImageClickListener(
    private val moment: MomentEntity,
    private val fragment: CommonCircleFragment,
    private val position: Int
) : MomentShareDialog.OnShareClickListener {

    /**
     * A share is reported through doKiddolMoment with code 3 only while isShare is not "1";
     * ShareImageSuccessCallback then sets that flag, so later taps send nothing.
     */
    override fun onShareClick() {
        if (moment.isShare != "1") {
            fragment.mViewModel.doKiddolMoment(moment.mediumId, 3,
                ShareImageSuccessCallback(moment, fragment, position)
            )
        }
    }
}
