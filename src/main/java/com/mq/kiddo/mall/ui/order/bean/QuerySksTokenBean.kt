/*
 * Immutable holder of an access key pair, a security token, an expiration string and the bucket,
 * endpoint, region and URL of a storage location; it has no logic of its own.
 */
package com.mq.kiddo.mall.ui.order.bean

data class QuerySksTokenBean(
    val accessKeyId: String,
    val accessKeySecret: String,
    val bucket: String,
    val endpoint: String,
    val expiration: String,
    val region: String,
    val securityToken: String,
    val ossUrl:String
)
