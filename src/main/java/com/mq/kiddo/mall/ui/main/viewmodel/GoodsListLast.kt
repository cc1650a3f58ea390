/*
 * Fetches a page of goods on the IO dispatcher, copies the button and price display settings from
 * formData onto every item, then publishes the list to goodsListLast and records the page number.
 * A thrown error is converted into a page result instead of escaping, and code 987654322 wipes the
 * stored credentials, moves the top activity to phone login and cancels the scope.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import com.mq.kiddo.api.ApiException
import app.core.activity.ActivityStackManager
import app.util.CommonUtils
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.bean.FormData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.utils.Setting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

// 商品列表
suspend fun HomeSortViewModel.loadGoodsListLast(formData: FormData, body: GoodsRequestBody) {
    withContext(Dispatchers.IO) {
        val result = try {
            repo.goodsList(body)
        } catch (e: Throwable) {
            // Leaves only the withContext block, so the converted error still reaches run below,
            // where anything other than code 200 with success set is ignored.
            return@withContext ApiException.from(e).toPageResult()
        }
        // 清除登录信息，跳转登录页并取消当前协程
        if (result.code == 987654322) {
            CommonUtils.fillUserCredentials(Setting, "", "", "", "")
            CommonUtils.fillHeadInfo(Setting, "",false)
            ActivityStackManager.getInstance().getTopActivity()?.let {
                CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
            }
            // cancel() marks the scope's job as cancelled but does not throw by itself, so the
            // next line still runs.
            cancel()
        }
        result
    }.run {
        if (code == 200 && success) {
            var list = data
            list?.let {
                for (goodsEntity in it) {
                    // A null form field becomes an empty string, so every item gets a non-null
                    // value.
                    goodsEntity.buyBtn = formData.buyBtn ?: ""
                    goodsEntity.titleRadio = formData.titleRadio ?: ""
                    goodsEntity.priceRadio = formData.priceRadio ?: ""
                    goodsEntity.markPriceRadio = formData.markPriceRadio ?: ""
                }
            }

            // Set only on success, so a failed page request keeps the previous page number and
            // list.
            goodsListLastPage = body.currentPage
            goodsListLast.value = list
        }
    }
}
