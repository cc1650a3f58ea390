/*
 * Java-serializable id and status pair, with value equality over both fields.
 */
package com.mq.kiddo.mall.ui.groupon.bean

import java.io.Serializable

data class GrouponTemplateDTO(
    val id:String,
    val status:String,
) : Serializable
