/*
 * Mutable holder pairing an Int position with an Int statues value.
 */
package com.mq.kiddo.mall.live.bean

data class UpdateBean(
    var position: Int,
    var statues: Int,
)
