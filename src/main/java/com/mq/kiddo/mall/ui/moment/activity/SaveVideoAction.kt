/*
 * Wraps the activity's saveVideo call for one moment and video as a no-argument function, so it
 * can be passed as a callback.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentVideoDTO

class SaveVideoAction(
    private val activity: MomentDetailActivity,
    private val moment: MomentEntity,
    private val video: MomentVideoDTO
) : () -> Unit {
    override fun invoke() {
        activity.saveVideo(moment, video)
    }
}
