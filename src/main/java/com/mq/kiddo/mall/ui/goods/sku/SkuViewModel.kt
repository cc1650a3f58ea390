/*
 * Runs the SKU panel's requests through GoodsDetailRepo inside viewModelScope and posts each
 * outcome to its own LiveData for the UI to observe. The pre-sale reminder calls set one Boolean
 * result or show the server message in a toast. The coupon and price queries post the response
 * data, or null when the code is not 200. The two SKU queries share one job slot, so starting
 * either one cancels whichever is still pending.
 */
package com.mq.kiddo.mall.ui.goods.sku

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.ui.goods.bean.GoodPriceInfoBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsUseCouponEntity
import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.apiCall
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SkuViewModel : BaseViewModel() {

    private var skuJob: Job? = null // sku变更时，取消所有旧的，只看最新的
    private val repo: GoodsDetailRepo by lazy { GoodsDetailRepo() }

    val goodsUseCouponResult = MutableLiveData<GoodsUseCouponEntity?>()
    val skuUseCouponResult = MutableLiveData<GoodsUseCouponEntity?>()
    val skuPriceInfoResult = MutableLiveData<List<GoodPriceInfoBean>?>()
    val goodsPreSaleRemindResult = MutableLiveData<Boolean?>()

    fun addItemPreHotRemind(itemId: String) {
        viewModelScope.launch {
            val result =
                apiCall {
                    repo.addItemPreHotRemind(itemId)
                }
            // The code must be 200 and the success flag must also be true; a 200 with success
            // false still shows a toast and leaves the reminder state unchanged.
            if (result.code == 200 && result.success) {
                goodsPreSaleRemindResult.value = true
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun cancelItemPreHotRemind(itemId: String) {
        viewModelScope.launch {
            val result =
                apiCall {
                    repo.cancelItemPreHotRemind(itemId)
                }
            if (result.code == 200 && result.success) {
                goodsPreSaleRemindResult.value = false
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun queryGoodsPriceUseCoupon(itemId: String, skuId: String, price: Double) {
        viewModelScope.launch {
            val result =
                apiCall {
                    repo.queryPriceUseCoupon(itemId, skuId, price)
                }
            // Only the code is checked here, unlike the reminder calls. This query is not tracked
            // by skuJob, so overlapping calls are not cancelled and each posts its result when it
            // finishes.
            if (result.code == 200) {
                goodsUseCouponResult.value = result.data
            } else {
                goodsUseCouponResult.value = null
            }
        }
    }

    fun querySkuPriceInfo(itemId: String, skuId: String, itemMarkTypeList: MutableList<String>) {
        // The slot is shared with querySkuPriceUseCoupon: calling that right after this cancels
        // this request, so skuPriceInfoResult keeps its previous value.
        skuJob?.cancel()
        skuJob =
            viewModelScope.launch {
                val result =
                    apiCall {
                        repo.querySkuPriceInfo(itemId, skuId, itemMarkTypeList)
                    }
                if (result.code == 200) {
                    skuPriceInfoResult.value = result.data
                } else {
                    skuPriceInfoResult.value = null
                }
            }
    }

    fun querySkuPriceUseCoupon(itemId: String, skuId: String, price: Double, ) {
        // This also cancels a pending querySkuPriceInfo, not only an earlier coupon query for
        // another SKU.
        skuJob?.cancel()
        skuJob =
            viewModelScope.launch {
                val result =
                    apiCall {
                        repo.queryPriceUseCoupon(itemId, skuId, price)
                    }
                if (result.code == 200) {
                    skuUseCouponResult.value = result.data
                } else {
                    skuUseCouponResult.value = null
                }
            }
    }
}
