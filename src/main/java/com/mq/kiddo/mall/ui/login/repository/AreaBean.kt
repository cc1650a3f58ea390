/*
 * One group of area-code entries and its key, as the area-code query returns them.
 */
package com.mq.kiddo.mall.ui.login.repository

data class AreaBean(
    //列表
    val countryAreaCodeDTOS: List<CountryAreaCodeDTO>?,
    val key: String?
)
