/*
 * One attribute value record; attrText defaults to empty and is its only mutable field.
 */
package com.mq.kiddo.mall.ui.goods.bean

data class AttributeValueBean(
    val id: String,
    val attrId: String,
    val gmtCreate: String,
    val gmtModified: String,
    val attrName: String,
    val attrValue: String,
    val type: String,
    var attrText: String = ""
)
