/*
 * Carries a content length limit that is 50 unless set otherwise.
 */
package com.mq.kiddo.mall.ui.moment.entity

data class MomentReleaseCountEntity(
    var contentLengthLimit: Int = 50
)
