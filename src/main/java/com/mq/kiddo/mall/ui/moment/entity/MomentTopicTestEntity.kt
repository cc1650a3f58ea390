/*
 * Wraps one string, empty by default; MomentTestEntity keeps lists of these.
 */
package com.mq.kiddo.mall.ui.moment.entity

data class MomentTopicTestEntity(
    var a: String = ""
)
