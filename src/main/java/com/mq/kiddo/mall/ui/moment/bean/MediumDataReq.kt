/*
 * Carries four totals and a score as text, each of them nullable.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class MediumDataReq (
        val authorTotalValue: String?,
        val followTotalValue: String?,
        val likeFavorTotalValue: String?,
        val shareTotalValue: String?,
        val score: String?
)
