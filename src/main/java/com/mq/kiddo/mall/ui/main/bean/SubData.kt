/*
 * Record of one item's titles, image URLs, image sizes (kept as strings), ids and link targets;
 * the non-null fields must be passed in, and the nullable strings default to empty.
 */
package com.mq.kiddo.mall.ui.main.bean

/**
 * The var fields (isNavbarItemClick, isLoad, targetId, urlType, videoUrl, collageId) are part of
 * the generated equals and hashCode, so changing one while the object sits in a hashed collection
 * breaks lookups.
 */
data class SubData(
    val params: String? = "",
    val title: String,
    val type: String? = "",
    val url: String,
    val activedUrl: String,
    val imgWidth: String,
    val imgHeight: String,
    val id: Int,
    val receivedUrl: String,
    val robbedUrl: String,
    val couponId:String,
    val commodityId: String,
    val targetKey: String,
    var isNavbarItemClick: Boolean=false,
    var isLoad: Boolean=false,
    var targetId:String,
    var urlType:String="",
    var videoUrl:String="",
    var collageId:String,
    val groupId:String,
    val linkType: String? = "",
    val targetName: String? = "",
    val remark: String? = "",
    val targetUrl: String? = "",
    val componentsParam: String? = "",
    val targetAterialResId: String? = "",
    val targetAterialResName: String? = "",
    val targetAterialResType: String? = ""
)
