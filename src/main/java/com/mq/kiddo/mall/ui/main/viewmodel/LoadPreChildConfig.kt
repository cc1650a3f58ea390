/*
 * Fetches the general release page for id through HOME_API and stores the response in vm.preChild.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.mall.network.RetrofitHelper

suspend fun loadPreChildConfig(id:String,vm: DynamicVM){
    val params: MutableMap<String?, String?> = HashMap()
    params["id"] = id
    vm.preChild.value=RetrofitHelper.HOME_API.releasePageGeneral(params)
}
