/*
 * Price info as an index plus type and value rows; rows must stay Serializable for the whole to
 * serialize.
 */
package com.mq.kiddo.mall.ui.goods.bean

import java.io.Serializable

data class GoodPriceInfoBean(
    val index: String,
    val tableList: ArrayList<TableListBean>
): Serializable {
    /**
     * @param type       表格名称
     * @param value   表格值
     */
    data class TableListBean(val type: String,
                             val value: String): Serializable
}
