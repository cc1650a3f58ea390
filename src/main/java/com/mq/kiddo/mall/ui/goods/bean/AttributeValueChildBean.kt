/*
 * Mutable attribute value carrying separate isSelected and isTempSelected flags.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class AttributeValueChildBean(
    var id: String,
    var attrId: String,
    var attrName: String,
    var attrValue: String,
    var isSelected: Boolean,
    var isTempSelected: Boolean
)
