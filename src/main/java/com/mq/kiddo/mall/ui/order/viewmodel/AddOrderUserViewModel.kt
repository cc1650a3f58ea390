/*
 * Sends order-user add, edit, delete and detail requests through RetrofitHelper.orderApi. Each
 * request is built from a map the caller supplies and runs inside BaseViewModel's launch block.
 * Each reply is unwrapped with responseData() and assigned to its own LiveData, so screens observe
 * the results instead of receiving return values. The four calls share no state and need no set
 * order.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.order.repository.OrderUser
import com.mq.kiddo.mall.ui.order.repository.OrderUserDetailBean
import java.util.HashMap

class AddOrderUserViewModel : BaseViewModel() {

    val addOrderUserResult = MutableLiveData<OrderUser>()
    /**
     * Edit and delete replies are held as Any, so observers get the unwrapped value with no
     * declared shape.
     */
    val editOrderUserResult = MutableLiveData<Any>()
    val deleteOrderUserResult = MutableLiveData<Any>()
    val orderUserDetailResult = MutableLiveData<OrderUserDetailBean>()

    fun addOrderUser(hashMap: HashMap<String, Any>) {
        launch({
            addOrderUserResult.value = RetrofitHelper.orderApi.addOrderUser(hashMap).responseData()
        })
    }

    fun deleteOrderUser(hashMap: HashMap<String, Any>) {
        launch({
            deleteOrderUserResult.value = RetrofitHelper.orderApi.deleteOrderUser(hashMap).responseData()
        })
    }

    fun editOrderUser(hashMap: HashMap<String, Any>) {
        launch({
            editOrderUserResult.value = RetrofitHelper.orderApi.editOrderUser(hashMap).responseData()
        })
    }

    fun queryOrderUserDetail(hashMap: HashMap<String, Any>) {
        launch({
            orderUserDetailResult.value = RetrofitHelper.orderApi.queryOrderUserDetail(hashMap).responseData()
        })
    }
}
