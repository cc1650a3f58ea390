package com.mq.kiddo.mall.ui.mine.repository

/**
 * 用户账户信息
 * */
data class UserAccountEntity(
    val goldAmount: Double = 0.0,//金额
    val score: String = "0",   //积分
    val freeScore: String = "0",  // 免费积分
    val friendAmount: String = "0"  //返利金
)
