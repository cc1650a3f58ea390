/*
 * Fetches an order list through a WaitPayRepo, the same repository class WaitPayViewModel uses,
 * and posts the unwrapped list to orderList.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import app.base.viewmodel.BaseListViewModel
import androidx.lifecycle.MutableLiveData
import com.mq.kiddo.mall.ui.order.repository.OrderListBean
import com.mq.kiddo.mall.ui.order.repository.WaitPayRepo

class WaitDeliveryViewModel : BaseListViewModel() {
    private val repo: WaitPayRepo by lazy { WaitPayRepo() }
    val orderList = MutableLiveData<ArrayList<OrderListBean>>()

    fun getOrderList(hashMap: HashMap<String, Any>) {
        launch({
            orderList.value =
                repo.getOrderList(hashMap).responseData()
        })
    }

}
