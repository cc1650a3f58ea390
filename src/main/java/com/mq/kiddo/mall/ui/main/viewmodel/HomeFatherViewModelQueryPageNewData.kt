/*
 * Sends a QueryPageNewBody to the home API's queryPageNewData endpoint and drops the unwrapped
 * response.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.main.bean.QueryPageNewBody

suspend fun queryPageNewDataRequest(queryPageNewBody: QueryPageNewBody) {
    RetrofitHelper.HOME_API.queryPageNewData(queryPageNewBody).responseData()
}
