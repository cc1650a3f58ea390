/*
 * Mutable page record whose fields all have defaults, so it can be built with no arguments and
 * filled in later.
 */
package com.mq.kiddo.mall.ui.main.bean

data class ReleasePageBean(
    var id: String = "",
    var pageName: String = "",
    var pageType: String = "",
    var version: String = "",
    var extension: String = "",
    var groupRes: MutableList<GroupRes> = mutableListOf()
) {

    data class GroupRes(
        var groupId: String = "",
        var isInGroup: Boolean = true
    )
}
