/*
 * Immutable record for one message list entry, grouping text, ids, timestamps and several nested
 * DTO objects.
 */
package com.mq.kiddo.mall.ui.message.bean

/**
 * Only praiseCollectionDTO is declared nullable, and gmtCreate is a Long while gmtModified is a
 * String.
 */
data class MsgListBean(
    val content: String,
    val extension: String,
    val gmtCreate: Long,
    val gmtModified: String,
    val id: String,
    val isDelete: String,
    val praiseCollectionDTO: PraiseCollectionDTO?,
    val systemNotificationDTO: SystemNotificationDTO,
    val title: String,
    val tradingNewsDTO: TradingNewsDTO,
    val transactionLogisticsDTO: TransactionLogisticsDTO,
    val arrivalReminderDTO: ArrivalReminderDTO,
    val messageNotifyDTO: MessageNotifyDTO,
    val type: Int,
    val userId: String,
    val version: Int
)
