/*
 * Request body for the moment-circle query that overrides the data-class equals and hashCode so
 * groupIdList is compared by its content, not by array reference.
 */
package com.mq.kiddo.mall.entity

data class MomentCircleRequestBody(
    var groupIdList: Array<String>? = arrayOf(),
    var circleConditionReq: CircleConditionReq? = CircleConditionReq(),
    var orderParam: String = "",
    var moduleId: String = "",
    var pageSource: String = ""
) {
    // 数组字段按内容比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MomentCircleRequestBody

        // contentEquals takes nullable arrays, so two null lists count as equal, while a null list
        // and an empty list do not.
        if (!groupIdList.contentEquals(other.groupIdList)) return false
        if (circleConditionReq != other.circleConditionReq) return false
        if (orderParam != other.orderParam) return false
        if (moduleId != other.moduleId) return false
        if (pageSource != other.pageSource) return false

        return true
    }

    override fun hashCode(): Int {
        // Hash matches equals: contentHashCode gives 0 for a null array, then each field is folded
        // in with the multiplier 31.
        var result = groupIdList.contentHashCode()
        result = 31 * result + circleConditionReq.hashCode()
        result = 31 * result + orderParam.hashCode()
        result = 31 * result + moduleId.hashCode()
        result = 31 * result + pageSource.hashCode()
        return result
    }
}
