/*
 * Wraps a list of tabs, each a value/key pair defaulting to empty.
 */
package com.mq.kiddo.mall.ui.moment.bean

class ArticleTabBean(val tabList: ArrayList<TabBean>) {
    data class TabBean(val value: String = "", val key: String = "")

}
