/*
 * Fetches the order user list through PlaceOrderRepo and publishes it to orderUserResult; the
 * repository is only created on the first request.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseListViewModel
import com.mq.kiddo.mall.ui.order.repository.OrderUser
import com.mq.kiddo.mall.ui.order.repository.PlaceOrderRepo

/**
 * 订单用户
 */
class OrderUserViewModel : BaseListViewModel() {
    private val repo: PlaceOrderRepo by lazy {
        PlaceOrderRepo()
    }

    //订单用户列表
    val orderUserResult = MutableLiveData<ArrayList<OrderUser>>()

    fun getOrderUser(params: HashMap<String, Any>) {
        launch({
            // Each call replaces the previously published list rather than adding to it.
            orderUserResult.value = repo.getOrderUser(params).responseData()
        })
    }

}
