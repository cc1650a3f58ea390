/*
 * Supplies a new default GoodsRequestBody each time it is invoked as a function.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody

object CategoryFirstFragmentBody2 : () -> GoodsRequestBody {
    override fun invoke(): GoodsRequestBody {
        return GoodsRequestBody()
    }
}
