/*
 * Two show flags, both false until set.
 */
package com.mq.kiddo.mall.ui.mine.repository

/**
 * “我的”页工具入口的开关
 */
class MineToolsRepo {
    var rewardHistoryShow: Boolean = false
    var goldListShow: Boolean = false
}
