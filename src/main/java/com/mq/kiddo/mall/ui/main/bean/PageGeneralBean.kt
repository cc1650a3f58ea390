/*
 * Holds a released page record with its published content and version.
 */
package com.mq.kiddo.mall.ui.main.bean

data class PageGeneralBean(
    val id: String,
    val isDelete: String,
    val pageName: String,
    val pageType: String,
    val releasePageDTO: ReleasePageDTO,
    val version: String,
    var groupRes: List<GroupRes>? = arrayListOf()

){
/**
 * Defaults mark an entry as in the group with an empty id.
 */
data class GroupRes(
    var groupId: String = "",
    var isInGroup: Boolean = true,
)
}
