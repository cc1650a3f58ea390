/*
 * Mutable record of strings, booleans, ints and three lists, holding strings,
 * MomentTopicTestEntity items and MomentGoodsTestEntity items.
 */
package com.mq.kiddo.mall.ui.moment.entity

/**
 * Each list default builds a fresh ArrayList per instance, so default-made instances never share
 * lists.
 */
data class MomentTestEntity(
    var a: String = "",
    var b: String = "",
    var c: String = "",
    var d: Boolean = false,
    var e: String = "",
    var f: MutableList<MomentTopicTestEntity> = arrayListOf(),
    var g: MutableList<String> = arrayListOf(),
    var h: MutableList<MomentGoodsTestEntity> = arrayListOf(),
    var i: Int = 0,
    var j: Boolean = false,
    var k: Int = 0,
    var l: Boolean = false,
    var m: Int = 0,
    var n: Boolean = false,
)
