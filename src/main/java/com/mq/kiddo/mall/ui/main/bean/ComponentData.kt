/*
 * Holds des, formData, key and name, with orderField defaulting to 0 when omitted.
 */
package com.mq.kiddo.mall.ui.main.bean

data class ComponentData(
    val des: String,
    val formData: FormData,
    val key: Int,
    val name: String,
    val orderField: Int = 0
)
