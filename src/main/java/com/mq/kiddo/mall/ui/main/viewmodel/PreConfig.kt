/*
 * Fetches the release page for id and stores the raw response in pre, without catching request
 * errors.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.network.RetrofitHelper

suspend fun preConfig(
    viewModel: HomeSortViewModel,
    id: String
) {
    var params = HashMap<String, String>()
    params["id"] = id
    viewModel.pre.value = RetrofitHelper.HOME_API.releasePageGeneral(params)
}
