package com.mq.kiddo.mall.utils

import com.mq.kiddo.mall.network.constant.HttpConstant
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean

/**
 * App-wide constants and the home page state shared between screens.
 */
object Constant {
    /** Base of the H5 pages; page names are appended to it as hash routes. */
    val COMMON_WEB_URL: String
        get() = "${HttpConstant.INSTANCE.webBaseUrl}/#/"

    /** Qiyu customer-service group the consult sessions go to (0 = the default group). */
    const val UNICORN_GROUP_ID = 0L

    /** Mini-program page of one moment; the moment id is appended. */
    const val KIDDOL_MOMENT_URL = "pages/moment/detail?id="

    /** Names of the home top tabs, as the page config returns them. */
    const val HOME_SORT_DEFAULT = "推荐"
    const val HOME_SORT_CAR = "汽车"
    const val HOME_SORT_CHILDREN = "母婴"
    const val HOME_SORT_ELECTRIC = "数码家电"
    const val HOME_SORT_FRUIT = "生鲜水果"
    const val HOME_SORT_HOME = "家居"
    const val HOME_SORT_LIFE = "生活"

    /** The featured home page, kept once loaded so the featured tab need not fetch it again. */
    var mChoicenessInfo: PageGeneralBean? = null

    /** The other home tabs, in tab order after the featured one. */
    var topPageConfigList: MutableList<TopPageConfig>? = null

    var mSecondHistoryPageId = ""
    var mThirdId = ""
    var mThirdHistoryPageId = ""

    /** One home top tab: its name, tracking code and page. */
    data class TopPageConfig(val name: String, val code: String, val data: PageGeneralBean)
}
