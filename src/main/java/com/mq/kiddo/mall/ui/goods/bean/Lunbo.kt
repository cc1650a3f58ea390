/*
 * Holds a url and a tag string; being Serializable, instances can go through Java serialization.
 */
package com.mq.kiddo.mall.ui.goods.bean

import java.io.Serializable

data class Lunbo(
        val url:String,
        val tag:String
):Serializable
