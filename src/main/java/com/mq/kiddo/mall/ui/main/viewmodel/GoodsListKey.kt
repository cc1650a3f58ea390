/*
 * Loads a page of goods for one key and publishes it through goodsListKey, with display settings
 * copied from the form data onto each item. The request goes through goodsListKeyApiPageCall,
 * which handles thrown errors and the special code, so here only a successful response leads to an
 * update.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.bean.FormData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody

internal suspend fun HomeSortViewModel.goodsListKey(
    key: Int,
    formData: FormData,
    body: GoodsRequestBody
) {
    val apiResult: ApiResultWithPage<List<GoodsEntity>> = goodsListKeyApiPageCall(body)
    // Both the 200 code and the success flag must hold; on any other result nothing is posted and
    // the previous value stays.
    if (apiResult.code == 200 && apiResult.success) {
        val entity = ProductBean().apply {
            // The key is carried in the posted entity alongside the list.
            this.key = key
        }
        var goodsList = apiResult.data
        goodsList?.run {
            if (isNotEmpty()) {
                forEach { goods ->
                    goods.apply {
                        // Null form fields become empty strings, so each item gets non-null
                        // settings; for example, a form with buyBtn null gives every item buyBtn
                        // "".
                        buyBtn = formData.buyBtn ?: ""
                        titleRadio = formData.titleRadio ?: ""
                        priceRadio = formData.priceRadio ?: ""
                        markPriceRadio = formData.markPriceRadio ?: ""
                    }
                }
            }
        }

        // When data is null, the entity is still posted, with null data.
        entity.data = goodsList as ArrayList<GoodsEntity>?
        goodsListKey.value = entity
    }
}
