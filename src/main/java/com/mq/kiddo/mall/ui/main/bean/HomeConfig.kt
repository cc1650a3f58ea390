/*
 * Holds page ids, name, color, image and components; only homePage is nullable and reassignable.
 */
package com.mq.kiddo.mall.ui.main.bean

data class HomeConfig(
    val componentData: List<ComponentData>,
    val historyPageId: String,
    val pageColor:String,
    val pageId: String,
    val pageImage: String,
    val pageName: String,
    var homePage: ReleasePageBean?
)
