/*
 * Pairs a single File with a list whose element type is unconstrained.
 */
package com.mq.kiddo.mall.ui.main.bean


data class UploadImage(
    val file: File,
    val fileList: List<Any>
)
