package com.mq.kiddo.mall.ui.goods.bean

/**
 * totalScore and totalRewardNum are nullable; the other fields are always non-null.
 */
data class FlashSaleGift(
    val flashSaleId: String,//当前活动id  用于查看是否参加 也用于参加
    val name: String,//活动名称
    val rewardInfo: String,//第几名送XX 第N名以后送XX
    val desc: String,//参与活动列表
    val totalScore: String?,//达成总分
    val totalRewardNum: String?,//达成所有的赠送机会
    val unit: String//达成赠送机会的单位（分）
)
