/*
 * Only path takes part in equals, hashCode and copy; the jump fields are declared in the body and
 * stay null until set.
 */
package com.mq.kiddo.mall.ui.moment.entity

data class PageContentImageDto(
    /**
     * 整版素材
     */
    val path: String
) {
    /**
     * 跳转类型
     */
    var jumpType: String? = null

    /**
     * 跳转参数
     */
    var jumpParam: String? = null
}
