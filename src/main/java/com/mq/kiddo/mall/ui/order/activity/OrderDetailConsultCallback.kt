/*
 * Runs when a customer-service request finishes; failure and exception callbacks do nothing. On
 * success it builds a ConsultSource for the online service screen from the OrderDetailActivity's
 * current mOrderDetail. The product card it attaches describes the first sub-order together with
 * the order's totals. It then opens the service activity and also sends the same card as a
 * message.
 */
package com.mq.kiddo.mall.ui.order.activity

import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.qiyukf.nimlib.sdk.RequestCallback
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.msg.MessageService

class OrderDetailConsultCallback(private val activity: OrderDetailActivity) : RequestCallback<Void> {
    override fun onFailed(i: Int) {}
    override fun onException(throwable: Throwable) {}
    override fun onSuccess(aVoid: Void?) {
        val source = ConsultSource(null, "订单详情", "")
        source.groupId = Constant.UNICORN_GROUP_ID
        source.vipLevel = Setting.userInfo.qiYuVipLevel
        source.isSendProductonRobot = true
        // A null order, a null sub-order list or an empty list all give 0, so nothing opens and no
        // card is sent.
        val productDetails = activity.mOrderDetail?.subOrders?.size?:0
        if (productDetails > 0) {
            val tagList: MutableList<ProductDetail.Tag> = mutableListOf()
            val tag = ProductDetail.Tag()
            tag.label = "查询订单"
            // StringBuilder.append on a null orderId writes the text "null", so the link still
            // builds when the id is missing.
            tag.url = StringBuilder("https://admin.example/order/manage?orderId=")
                    .append(activity.mOrderDetail?.orderId)
                    .toString()
            tagList.add(tag)
            val product = ProductDetail.Builder()
                    .setTitle(activity.mOrderDetail?.subOrders?.get(0)?.itemName)
                    .setDesc(StringBuilder().append('共')
                            .append(activity.getTotalNum())
                            .append("件商品：合计￥").append(TextFormat.formatDoubleTwoDecimal((activity.mOrderDetail?.orderPrice?.payPrice?:0.0) / 100)).toString())
                    .setPicture(activity.mOrderDetail?.subOrders?.get(0)?.skuResources)
                    .setNote(StringBuilder("订单号：")
                            .append(activity.mOrderDetail?.orderId)
                            .append("\r创建时间：")
                            .append(DateUtils.getDateToString(activity.mOrderDetail?.gmtCreate?:0, "yyyy-MM-dd HH:mm:ss"))
                            .toString())
                    .setShow(1)
                    .setAlwaysSend(true)
                    .setSendByUser(true)
                    .setActionText("发送订单").setUrl(StringBuilder("orderId").append(activity.mOrderDetail?.orderId).toString())
                    .setTags(tagList)
                    .create()
            source.productDetail = product
            Unicorn.openServiceActivity(activity, "在线客服", source)
            MessageService.sendProductMessage(product)
        }
    }

}
