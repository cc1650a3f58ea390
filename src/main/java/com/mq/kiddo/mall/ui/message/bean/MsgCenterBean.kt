package com.mq.kiddo.mall.ui.message.bean

/**
 *     desc  : 消息中心
 */
data class MsgCenterBean (
    val gmtPushTime:  Long,
    val praiseCollectionDTO: PraiseCollectionDTO,
    val systemNotificationDTO: SystemNotificationDTO,
    val arrivalReminderDTO: ArrivalReminderDTO,
    val messageNotifyDTO: MessageNotifyDTO,
    val title: String,
    val tradingNewsDTO: TradingNewsDTO,
    val transactionLogisticsDTO: TransactionLogisticsDTO,
    val type: String,
    val waitReadNum: Int,
)
