/*
 * Holds one page content block with goods, rotation entries, text, images and video. Every class
 * is Serializable so the whole tree can pass through Java serialization. All fields except
 * Rotation's have defaults, so an empty block can be built and filled later.
 */
package com.mq.kiddo.mall.ui.moment.bean

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity

import java.io.Serializable

data class PageContentDTOS(
    val goodsDTO: GoodsDTO = GoodsDTO(),
    val rotationList: ArrayList<Rotation> = arrayListOf(),
    var textContent: String = "",
    val type: Int = 1,
    var imageList: ArrayList<ImageBean> = arrayListOf(),
    val lineNum: String = "",
    var videoDTO: VideoDTO = VideoDTO()
) : Serializable {
    data class Rotation(
        val jumpParam: String,
        val jumpType: String,
        val path: String
    ) : Serializable

    /**
     * Goods ids and goods entities sit in separate lists that nothing here keeps in step.
     */
    data class GoodsDTO(
        val goodLine: Int = 1,//默认
        val goodsIdList: ArrayList<String> = arrayListOf(),
        var goodsEntity: ArrayList<GoodsEntity> = arrayListOf()
    ) : Serializable

    data class ImageBean(
        var path: String = "",
        var jumpType: String = "",
        var jumpParam: String = "",
        var width: Int = 0,
        var height: Int = 0
    ) : Serializable

    data class VideoDTO(
        var videoId: String = "",
        var path: String = "",
        var width: Int = 0,
        var height: Int = 0
    ) : Serializable
}
