/*
 * Paging request for circle posts that defaults to page 1 with 20 items; all filters are mutable
 * body properties left null until a caller sets them.
 */
package com.mq.kiddo.mall.entity

/**
 * @Description 圈子帖子相关
 */
data class MomentRequestBody(
    var currentPage: Int = 1,
    var pageSize: Int = 20,
) {

    /**
     * 获取标签关注关系的视频请求
     */
    var typeList: List<String>? = null
    /**
     * Body properties are left out of the data-class equals, hashCode, toString and copy, so
     * requests that differ only in filters compare equal.
     */
    var id: String? = null
    var circleIds: ArrayList<String>? = null
    var moduleId: String? = null

    //筛选发布者
    var filterUserId: String? = null

    /**
     * 最热兼容新老接口参数
     */
    var pageSource: String? = null
    var needTotalCount: Boolean = true

    //关注身份筛选
    var groupIds: Array<String>? = null

    /**
     * 按pv 排序
     */
    var itemIdList: List<String>? = null
    var mediumId: String? = null
    var mediumType: String? = null
    var mediumCreateTime: Long? = null

    /**
     * 搜索参数
     */
    var topic: String? = null
    var keyWord: String? = null
    var sortValue: String? = null
    //关注圈子筛选主题
    var sortDTOS: ArrayList<SortDTOSBody>? = null
}
