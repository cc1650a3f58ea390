package com.mq.kiddo.mall.ui.zunxiang.bean

/**
 * One card of the user's card list; status 1 unused, 2 in service, 3 done, 4 expired, 5 closed,
 * 6 given away (then giftUserDTO tells who got it).
 */
data class CardBean(
    val cardNo: String?,
    val cardName: String?,
    val cardImg: String?,
    val shareCardImage: String?,
    val status: Int?,
    val isGive: Int?,
    val expirationTime: Long,
    val alreadyTakeNum: Int?,
    val takeTotalNum: Int?,
    val giftUserDTO: GiftUserDTO?,
) {
    data class GiftUserDTO(
        val nickName: String?,
        val status: Int?,
        val giftTime: Long?,
    )
}
