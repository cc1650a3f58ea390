/*
 * Wraps a non-null list of strings that has no default value.
 */
package com.mq.kiddo.mall.ui.main.bean

data class KedouBean (
    val list: List<String>
)
