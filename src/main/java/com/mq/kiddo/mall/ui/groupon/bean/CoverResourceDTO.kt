/*
 * Holds one cover resource path, which may be null.
 */
package com.mq.kiddo.mall.ui.groupon.bean

data class CoverResourceDTO(val path: String?)
