/*
 * Immutable holder for a single piece of text content.
 */
package com.mq.kiddo.mall.utils

data class AssistBean(val content: String)
