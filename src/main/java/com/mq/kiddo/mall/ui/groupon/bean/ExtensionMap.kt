/*
 * Serializable pair of avatar URL and nickname, both non-nullable strings.
 */
package com.mq.kiddo.mall.ui.groupon.bean

import java.io.Serializable

data class ExtensionMap (
    val HEAD_PIC_URL: String, //头像
    val NICK_NAME: String //头像名称
) : Serializable
