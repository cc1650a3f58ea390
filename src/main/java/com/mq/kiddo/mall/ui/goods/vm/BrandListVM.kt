/*
 * Loads a brand page's data: brand details, a paged goods list, a share QR code with a short link,
 * and a sales-display switch. Each public method starts its own coroutine and asks a lazily built
 * BrandListRepo for the data. Results are published through separate LiveData fields for the UI to
 * observe. No call depends on another, so they may be made in any order.
 */
package com.mq.kiddo.mall.ui.goods.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.utils.apiCall
import com.mq.kiddo.mall.utils.apiPageCall
import com.mq.kiddo.api.ApiResultWithPage
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.entity.SwitchEntity
import com.mq.kiddo.mall.ui.goods.bean.BrandEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.repository.BrandListRepo
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.launch

class BrandListVM : BaseViewModel() {

    /**
     * The repository is created on first access and then reused by every request.
     */
    val repo: BrandListRepo by lazy {
        BrandListRepo()
    }

    val brand = MutableLiveData<BrandEntity>()

    fun brandList(id: String) {
        launch {
            val res = repo.brandList(id)
            brand.value = res.apiData()
        }
    }

    val goods = MutableLiveData<GoodsEntity>()

    val shareInfo = MutableLiveData<ShareInfoEntity>()

    /**
     *
     * @param id 品牌id
     * @param type  专辑类型
     * @param pageTitle  页面标题
     * @param pageUrl 页面路径
     * @param brandName 品牌名称
     *
     */
    fun getShareQrcode(
        id: String,
        type: String,
        pageUrl: String,
        pageTitle: String,
        brandName: String,
    ) {
        // Both requests run one after the other in this coroutine, so the short link is still
        // requested when the QR code fails. shareInfo is set once, after both have finished.
        viewModelScope.launch {
            val res = apiCall {
                repo.generateShareCode(id, type)
            }

            val res1 = apiCall {
                repo.generateShortLink(pageUrl, pageTitle)
            }

            val entity = ShareInfoEntity()
            // A QR code failure is shown as a toast, while a link failure is kept in linkError for
            // the observer to handle.
            if (res.code == 200) {
                entity.shareQrcode = res.data ?: ""
            } else {
                ToastUtil.showShortToast(res.message)
            }
            if (res1.code == 200) {
                // The brand name is prefixed directly with no separator, e.g. "Kiddo" and "abc"
                // give "Kiddoabc".
                entity.shortLink = brandName + (res1.data ?: "")
            } else {
                entity.linkError = res1.message
            }
            shareInfo.value = entity
        }
    }

    val data = MutableLiveData<ApiResultWithPage<List<GoodsEntity>>>()

    fun goodsList(body: GoodsRequestBody) {
        viewModelScope.launch {
            val res = this@BrandListVM.apiPageCall(true) {
                repo.goodsList(body)
            }
            data.value = res
        }
    }


    companion object {
        private const val PAGE_SIZE = 20
    }

    val switchResult = MutableLiveData<SwitchEntity>()

    fun sortSalesSwitch() {
        viewModelScope.launch {
            val res = apiCall {
                repo.switchShowSales()
            }
            // A result is posted only when the code is 200 and success is true; otherwise
            // switchResult keeps its previous value and observers are not notified.
            if (res.code == 200 && res.success) {
                switchResult.value = res.data
            }
        }
    }
}
