/*
 * Looks up a released page by id through the home API and stores the unwrapped response in
 * key.value.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.network.RetrofitHelper

suspend fun HomeFatherViewModel.queryReleasePageByIdRequest(id: String) {
    val map = HashMap<String, String>()
    map["id"] = id
    key.value = RetrofitHelper.HOME_API.releasePageGeneral(map).responseData()
}
