/*
 * Data holder for a product purchase broadcast: item, head counts and a list of buyer entries.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class GoodBroadcastBean(
    val type: String = "",
    val peopleNum: String,
    val itemId: String,
    val itemBuyNum: Long = 0,
    val itemNumDesc: String = "",
    val dataVOList: MutableList<DataVOList> = ArrayList()
) {
    /**
     * One buyer entry; headPicUrl and userBuyNum may be null, while textDesc defaults to empty.
     */
    data class DataVOList(
        val headPicUrl: String?,
        val nickName: String,
        val triggerTime: String,
        val userId: String,
        val userBuyNum: String?,
        val textDesc: String = ""
    )
}
