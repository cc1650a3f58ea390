/*
 * Loads, cancels and confirms orders for an order detail screen, and publishes each result in its
 * own MutableLiveData for observers. Every request runs inside the base class's launch, either
 * through the repository or straight through orderApi. getOrderDetail makes two requests in order.
 * It fetches the order, then the overdue-delivery reminder setting, and copies that setting's show
 * flag and content onto the order before publishing it to orderDetailResult. getOrderbyId
 * publishes the order alone, to orderDetail.
 */
package com.mq.kiddo.mall.ui.order.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.order.repository.OrderDetail
import com.mq.kiddo.mall.ui.order.repository.OrderDetailRepo
import com.mq.kiddo.mall.ui.order.repository.SevenDayBean
import com.mq.kiddo.mall.ui.order.repository.YiqingNoteBean

/**
 * 订单详情
 */
class OrderDetailViewModel : BaseViewModel() {
    private val repo: OrderDetailRepo by lazy {
        OrderDetailRepo()
    }

    //订单结果
    var orderDetailResult = MutableLiveData<OrderDetail>()
    //取消订单
    var cancelOrderResult = MutableLiveData<Any>()

    fun cancelOrder(hashMap: HashMap<String, Any>) {

        launch({
            // On success this sets what responseData() returns, while the failure branch below
            // sets an ApiResult, so observers of this Any-typed LiveData must handle both shapes.
            cancelOrderResult.value =
                repo.cancelOrder(hashMap).responseData()
        }, {
            // 取消失败时回填一个不成功的结果
            cancelOrderResult.value = ApiResult<Any>(200, "", false, null)
        })
    }

    //确认订单
    var confirmOrderResult = MutableLiveData<ApiResult<Any>>()

    fun confirmOrder(hashMap: HashMap<String, Any>) {
        launch({
            // Unlike cancelOrder, the whole ApiResult is published, so observers check its status
            // themselves.
            confirmOrderResult.value =
                repo.confirmOrder(hashMap)
        })
    }

    //订单详情
    val orderDetail = MutableLiveData<OrderDetail>()
    fun getOrderbyId(hashMap: HashMap<String, Any>) {
        launch({

                orderDetail.value = repo.getOrderById(hashMap).responseData()

        })
    }

    var yiqingNoteResult = MutableLiveData<YiqingNoteBean>()
    fun getYiqingNote(hashMap: HashMap<String, Any>) {
        launch({
                val yiqing =
                    RetrofitHelper.orderApi.getYiqingNote(hashMap)
                yiqingNoteResult.value = yiqing.responseData()
        })
    }

    /**
     * 逾期发货提醒
     */
    var sevenDayBeanResult = MutableLiveData<SevenDayBean>()
    fun getSeven() {
        launch({
            val params = HashMap<String, Any>()
            // This is the same key getOrderDetail uses, so both read the same reminder setting.
            params["key"] = "OVERDUE_DELIVERY_REMIND"
            val response = RetrofitHelper.orderApi.getSevenDays(params)
            val resp= response.responseData()

            // postValue queues the update to the main thread, unlike the direct value assignments
            // elsewhere in this class.
            sevenDayBeanResult.postValue(resp)
        })

    }
    fun getOrderDetail(hashMap: HashMap<String, Any>) {
        launch({
            val bean = repo.getOrderById(hashMap).responseData()
            val param = hashMapOf<String, Any>("key" to "OVERDUE_DELIVERY_REMIND")
            val result = RetrofitHelper.orderApi.getSevenDays(param)
            val beanSeven = result.responseData()

            // If the order is null, nothing is copied and null is published; if the reminder is
            // null, both fields become null.
            bean?._isShow = beanSeven?.isShow
            bean?._content = beanSeven?.content
            orderDetailResult.value = bean
        })
    }
}
