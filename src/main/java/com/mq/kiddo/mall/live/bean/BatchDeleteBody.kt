package com.mq.kiddo.mall.live.bean

/**
 * @Des 批量操作参数类
 */
data class BatchDeleteBody(
    val ids: MutableList<String>,
)
