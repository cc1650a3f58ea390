/*
 * Opens the online customer-service screen with a product card for the goods shown in
 * GoodsDetailActivity, once the SDK request this callback is attached to succeeds. onSuccess reads
 * every field from activity.mGoodsDetail at call time, so the card matches whatever goods the
 * activity holds at that moment. Failures and exceptions are ignored.
 */
package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.qiyukf.nimlib.sdk.RequestCallback
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.Unicorn

//请求成功后携带商品信息打开在线客服
class ConsultRequestCallback constructor(private val activity: GoodsDetailActivity) : RequestCallback<Void?> {

    override fun onSuccess(param: Void?) {
        val source = ConsultSource(null, "商品详情", "")
        // The single tag added here becomes the card's tag list, with a label and an admin URL
        // that carries the goods id.
        val tags: MutableList<ProductDetail.Tag> = ArrayList()
        val tag = ProductDetail.Tag()
        tag.label = "查询商品"
        tag.url =
            StringBuilder("https://manager.shop.example/product/goods?id=").append(activity.mGoodsDetail?.id)
                .toString()
        tags.add(tag)
        source.groupId = Constant.UNICORN_GROUP_ID
        source.vipLevel = Setting.userInfo.qiYuVipLevel
        // The screen opens only when the goods has at least one resource, because the path of the
        // first resource is used as the card picture. If mGoodsDetail is null or has no resources,
        // nothing is shown.
        if ((activity.mGoodsDetail?.resourceDTOS?.size ?: 0) > 0) {
            // retailPrice is divided by 100 before formatting, so 12990 gives 129.9, and a missing
            // price becomes 0.0. A blank item description is sent as an empty string, and the card
            // URL is "product" followed by the goods id.
            val builder = ProductDetail.Builder()
                .setTitle(activity.mGoodsDetail?.itemName)
                .setDesc(
                    if (activity.mGoodsDetail?.itemDesc.isNullOrEmpty()) ""
                    else activity.mGoodsDetail?.itemDesc
                )
                .setPicture(activity.mGoodsDetail?.resourceDTOS?.get(0)?.path)
                .setNote(
                    StringBuilder("价格：￥").append(
                        TextFormat.formatDoubleMaxTwoDecimal(
                            (activity.mGoodsDetail?.retailPrice
                                ?: 0.0) / 100
                        )
                    ).toString()
                )
                .setShow(1)
                .setAlwaysSend(true)
                .setSendByUser(true)
                .setActionText("发送商品")
                .setUrl(
                    StringBuilder("product").append(activity.mGoodsDetail?.id)
                        .toString()
                )
                .setTags(tags)
                .create()
            source.productDetail = builder
            Unicorn.openServiceActivity(activity, "在线客服", source)
        }
    }

    /**
     * onFailed and onException are both empty, so a failed request opens nothing and shows no
     * message.
     */
    override fun onFailed(code: Int) {
    }

    override fun onException(exception: Throwable?) {
    }
}
