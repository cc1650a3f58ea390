/*
 * Request body pairing a list of ids with a type string.
 */
package com.mq.kiddo.mall.ui.goods.bean

import java.util.ArrayList

data class AttributeValueIdBody(
    var ids: ArrayList<String>,
    var type: String
)
