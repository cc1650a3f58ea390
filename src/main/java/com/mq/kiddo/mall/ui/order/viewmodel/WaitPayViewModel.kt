/*
 * Loads order lists and single orders through one WaitPayRepo, created on first use, and publishes
 * each result on its own LiveData; the two calls are independent.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import app.base.viewmodel.BaseListViewModel
import androidx.lifecycle.MutableLiveData
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.ui.order.repository.OrderDetail
import com.mq.kiddo.mall.ui.order.repository.OrderListBean
import com.mq.kiddo.mall.ui.order.repository.WaitPayRepo

class WaitPayViewModel : BaseListViewModel() {
    private val repo: WaitPayRepo by lazy { WaitPayRepo() }
    val orderList = MutableLiveData<ArrayList<OrderListBean>>()

    /**
     * Unlike orderList, this holds the whole ApiResult rather than its responseData(), so
     * observers must unpack the payload themselves.
     */
    val orderDetail = MutableLiveData<ApiResult<OrderDetail>>()

    fun getOrderList(hashMap: HashMap<String, Any>) {
        launch({
            orderList.value =
                repo.getOrderList(hashMap).responseData()
        })
    }

    fun getOrderbyId(hashMap: HashMap<String, Any>){
        launch({
            orderDetail.value =
                repo.getOrderById(hashMap)
        })
    }

}
