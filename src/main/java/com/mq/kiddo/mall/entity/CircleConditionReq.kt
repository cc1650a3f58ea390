/*
 * Single mutable boolean flag that is true unless set otherwise.
 */
package com.mq.kiddo.mall.entity

data class CircleConditionReq(
    var isNeedResource: Boolean = true
)
