package com.mq.kiddo.mall.ui.goods.activity

import java.io.Serializable

/**
 * How a goods' detail shows its description: goodsContentShow is [GOODS_HTML] when the description is
 * the HTML in GoodsEntity.content; goodsId and goodsName name the goods in the detail page's event.
 */
class GoodsInfoEntity : Serializable {
    var goodsContentShow: String? = null
    var goodsId: String? = null
    var goodsName: String? = null

    companion object {
        const val GOODS_HTML = "2"
    }
}
