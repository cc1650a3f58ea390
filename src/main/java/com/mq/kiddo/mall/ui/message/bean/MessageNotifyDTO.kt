/*
 * Holds one message notification's title, content, image path, send time and a nested parameter
 * object.
 */
package com.mq.kiddo.mall.ui.message.bean

data class MessageNotifyDTO(
    val title: String,
    val content: String,
    val imgPath: String,
    val sendTime: String,
    val params: MessageNotifyParam,
){
    /**
     * Each field defaults to an empty string, so any omitted parameter stays non-null.
     */
    data class MessageNotifyParam (
        val jumpParam: String="",
        val jumpType: String="",
        val articleImgPath: String = "",
        val subType: String = "");
}
