/*
 * Describes a shipping company record; every field, id and isOften included, may be null.
 */
package com.mq.kiddo.mall.ui.order.bean

data class LogisticCompanyBean(
        val companyCode: String?,
        val companyName: String?,
        val gmtCreate: String?,
        val gmtModified: String?,
        val id: Long?,
        val isOften: Int?
)
