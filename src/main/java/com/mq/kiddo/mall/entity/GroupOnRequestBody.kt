package com.mq.kiddo.mall.entity

/**
 * 获取多个团购信息
 */
data class GroupOnRequestBody(val ids: List<String>)
