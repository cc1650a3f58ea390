package com.mq.kiddo.mall.ui.order

import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.mine.repository.AddAddressRequest
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody
import com.mq.kiddo.mall.ui.order.repository.OrderDetail
import kotlinx.coroutines.runBlocking

/** What the order job tests share: the seed item to buy, the signed-in user's address, an unpaid order. */
object OrderJobs {
    const val ITEM = "5001"
    const val SKU = "5011"

    /** What a goods page hands the order screen: one of the item. */
    fun goods() = GoodsCommitBody().apply {
        itemList = listOf(GoodsCommitBody.ItemListBean().apply { itemId = ITEM; skuId = SKU; amount = 1 })
    }

    /** Gives the signed-in user a default delivery address (through the app's API). */
    fun address() = runBlocking {
        RetrofitHelper.userApi.addUserAddress(AddAddressRequest().apply {
            isDefault = 1; receiverName = "李丽"; receiverPhone = "13800000001"
            provinceName = "Beijing"; cityName = "Beijing City"; areaName = "Chaoyang"; detail = "1 Park Road"
        }).responseData()
    }

    /** Takes the seed's "10 off 99" coupon for the signed-in user, unless it was taken already. */
    fun coupon() = runBlocking { runCatching { RetrofitHelper.GOODS_API.receiveCoupon(mapOf("templateId" to "c1")).responseData() } }

    /** Commits an unpaid order for one of the item, as the order screen does; answers its id. */
    fun unpaidOrder(): String = runBlocking {
        val body = CommitOrderBody()
        body.deliveryInfo = CommitOrderBody.DeliveryInfoBean().apply { receiverName = "李丽"; receiverPhone = "13800000001"; detail = "1 Park Road" }
        body.itemList = listOf(CommitOrderBody.ItemListBean().apply { itemId = ITEM; skuId = SKU; amount = "1" })
        RetrofitHelper.orderApi.commitOrder(body).responseData()!!.virtualOrderId!!
    }

    fun paidOrder(): String = ServerCalls.paidOrder(ITEM, SKU)

    fun order(orderId: String): OrderDetail = runBlocking {
        RetrofitHelper.orderApi.getOrderById(hashMapOf<String, Any>("orderId" to orderId)).responseData()!!
    }
}
