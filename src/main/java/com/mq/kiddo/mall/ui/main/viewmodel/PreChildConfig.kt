/*
 * Loads a release page by id and publishes the response to preChild. For the first page only, it
 * also records the page's pageId and id in Constant. Request errors are not caught here.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.utils.Constant

suspend fun preChildConfig(
    viewModel: HomeSortViewModel,
    id: String,
    isFirstPage: Boolean
) {
    var params = HashMap<String, String>()
    params["id"] = id
    val result = RetrofitHelper.HOME_API.releasePageGeneral(params)
    viewModel.preChild.value = result
    if (isFirstPage) {
        Constant.mThirdId = result.responseData()?.releasePageDTO?.pageId ?: ""
        Constant.mThirdHistoryPageId = result.responseData()?.releasePageDTO?.id ?: ""
    }
}
