/*
 * Request body holding one ID for each activity in ids.
 */
package com.mq.kiddo.mall.entity

data class SecKillRequestBody(//每个活动ID
    val ids: List<String>
)
