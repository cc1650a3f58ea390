/*
 * Serializable groupon record holding join counts, a member list and times; nowTime is its only
 * var, so it can be changed after creation.
 */
package com.mq.kiddo.mall.ui.groupon.bean

import java.io.Serializable

data class GrouponDTO(val endTime: Long,
                      val joinedNum: Long,
                      val needNum: Long,
                      val startTime: String,
                      val id: String,
                      val status: String,
                      val grouponUserDTOS: List<GrouponUserDTOS>?,
                      var nowTime: Long) : Serializable
