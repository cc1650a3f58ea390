package com.mq.kiddo.mall.ui.order

import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.mine.repository.AddAddressRequest
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody
import com.mq.kiddo.mall.ui.order.repository.OrderDetail
import com.mq.kiddo.mall.wxapi.WXPayRepo
import kotlinx.coroutines.runBlocking

/** What the order job tests share: the seed item to buy, the signed-in user's address, an unpaid order. */
object OrderJobs {
    const val ITEM = "5001"
    const val SKU = "5011"

    /** What a goods page hands the order screen: one of the item. */
    fun goods() = GoodsCommitBody().apply {
        itemList = listOf(GoodsCommitBody.ItemListBean().apply { itemId = ITEM; skuId = SKU; amount = 1 })
    }

    /** Gives the signed-in user a delivery address (through the app's API) if it has none. */
    fun address() = runBlocking {
        if (RetrofitHelper.userApi.userAddressList().responseData().isNullOrEmpty()) {
            RetrofitHelper.userApi.addUserAddress(AddAddressRequest().apply {
                isDefault = 1; receiverName = "李丽"; receiverPhone = "13800000001"
                provinceName = "Beijing"; cityName = "Beijing City"; areaName = "Chaoyang"; detail = "1 Park Road"
            }).responseData()
        }
    }

    /** Takes the seed's "10 off 99" coupon for the signed-in user, unless it was taken already. */
    fun coupon() = runBlocking { runCatching { RetrofitHelper.GOODS_API.receiveCoupon(mapOf("templateId" to "c1")).responseData() } }

    /** Commits an unpaid order for one of the item, as the order screen does; answers its id. */
    fun unpaidOrder(): String = runBlocking {
        address()
        val body = CommitOrderBody()
        body.deliveryInfo = CommitOrderBody.DeliveryInfoBean().apply { receiverName = "李丽"; receiverPhone = "13800000001"; detail = "1 Park Road" }
        body.itemList = listOf(CommitOrderBody.ItemListBean().apply { itemId = ITEM; skuId = SKU; amount = "1" })
        RetrofitHelper.orderApi.commitOrder(body).responseData()!!.virtualOrderId!!
    }

    /** An order paid from the balance with the seed user's pay password (as the cashier pays); answers its id. */
    fun paidOrder(): String = unpaidOrder().also { id ->
        runBlocking { WXPayRepo().accountPay(id, "123456").responseData() }
    }

    fun order(orderId: String): OrderDetail = runBlocking {
        RetrofitHelper.orderApi.getOrderById(hashMapOf<String, Any>("orderId" to orderId)).responseData()!!
    }
}
