/*
 * Holds an id, navigationName and composeType plus a ComposeActivity list.
 */
package com.mq.kiddo.mall.ui.moment.bean

data class MomentActivityBean (
    val composeActivity: List<ComposeActivity>,
    val composeType: String,
    val id: String,
    val navigationName: String

)
