/*
 * Backs a screen for one "MN" package: it loads the package detail and list, the matching cart
 * bag, a goods detail with price info, and share data. Each public method starts a coroutine in
 * viewModelScope and calls a repository through apiCall or apiPageCall. It then posts the outcome
 * to a MutableLiveData that the UI observes. Most failures show a toast and post null or false.
 * Where a method makes two requests, they run one after the other in the same coroutine.
 */
package com.mq.kiddo.mall.ui.goods.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import com.mq.kiddo.mall.entity.GoodsMNCartRequestBody
import com.mq.kiddo.mall.entity.GoodsMNRequestBody
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.network.BaseRepo
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity
import com.mq.kiddo.mall.ui.goods.bean.MNPackageDTO
import com.mq.kiddo.mall.ui.goods.repository.GoodsDetailRepo
import com.mq.kiddo.mall.ui.goods.repository.GoodsRepo
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.apiCall
import com.mq.kiddo.mall.utils.apiPageCall
import kotlinx.coroutines.launch

class GoodsMNViewModel : BaseViewModel() {

    /**
     * Created lazily on first use; repo serves most calls, while repoD is only used to fetch price
     * info in getGoodsDetail.
     */
    val repo by lazy { GoodsRepo() }
    val baseRepo by lazy { BaseRepo() }
    val repoD by lazy { GoodsDetailRepo() }

    val mnDetailResult = MutableLiveData<MNPackageDTO>()
    val mnListResult = MutableLiveData<List<GoodsEntity>>()

    /**
     * Nullable so observers can tell a failed cart query, which posts null, from a cart that is
     * simply empty.
     */
    val mnCartBagResult = MutableLiveData<List<MNCartEntity>?>()
    val addCartBagResult = MutableLiveData<Boolean>()
    /**
     * Both clearMarketShoppingCart and updateMarketShoppingCartNum post here, so an observer
     * cannot tell which of the two produced a value.
     */
    val updateCartBagResult = MutableLiveData<Boolean>()

    val goodsDetailResult = MutableLiveData<GoodsEntity>()

    val shareInfo = MutableLiveData<ShareInfoEntity>()

    fun addMarketShoppingCart(body: GoodsMNCartRequestBody) {
        viewModelScope.launch {
            val result = apiCall { repo.addMarketShoppingCart(body) }
            // Both code 200 and the success flag are required; a response with code 200 but
            // success false still posts false and shows its message.
            if (result.code == 200 && result.success) {
                addCartBagResult.value = true
            } else {
                addCartBagResult.value = false
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun clearMarketShoppingCart(id: String) {
        viewModelScope.launch {
            val result = apiCall { repo.deleteMarketShoppingCart(id, "1") }
            if (result.code == 200 && result.success) {
                updateCartBagResult.value = true
            } else {
                updateCartBagResult.value = false
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun generateShareCode(id: String, pageUrl: String, pageTitle: String) {
        viewModelScope.launch {
            // The short-link request starts only after the QR request returns, and one
            // ShareInfoEntity carrying whichever parts succeeded is posted once at the end.
            val shareQrResult = apiCall { repo.generateShareCode(id, "11") }
            val shareLinkResult = apiCall { repo.generateShortLink(pageUrl, pageTitle) }
            val info = ShareInfoEntity()
            if (shareQrResult.code == 200) {
                info.shareQrcode = shareQrResult.data ?: ""
            } else {
                ToastUtil.showShortToast(shareQrResult.message)
            }
            if (shareLinkResult.code == 200) {
                info.shortLink = shareLinkResult.data ?: ""
            } else {
                // A short-link failure shows no toast; its message goes into linkError for the
                // observer to handle.
                info.linkError = shareLinkResult.message
            }
            shareInfo.value = info
        }
    }

    fun getGoodsDetail(id: String) {
        viewModelScope.launch {
            val detailResult = apiCall { repo.getGoodsById(id) }
            val priceResult = apiCall { repoD.queryPriceInfo(id) }
            // Price info is attached only when both requests succeed with data; otherwise the
            // detail is posted without it.
            if (detailResult.code == 200 && detailResult.data != null && priceResult.code == 200 && priceResult.data != null) {
                detailResult.data!!.priceInfo = priceResult.data!!
            }
            // Set whenever detail data exists, even when the code is not 200; in that case the
            // data is not posted, so the flag has no visible effect.
            detailResult.data?.isNewPriceVersion = true
            if (detailResult.code == 200) {
                goodsDetailResult.value = detailResult.data
            } else {
                ToastUtil.showShortToast(detailResult.message)
            }
        }
    }

    fun goodRemind(skuId: String, itemId: String) {
        viewModelScope.launch {
            val result = apiCall { repo.goodRemind(skuId, itemId) }
        }
    }

    fun queryMNDetailAndCart(id: String) {
        viewModelScope.launch {
            val detailResult = apiCall { repo.queryMNPackageDetail(id) }
            // Runs after the detail request finishes, and mnDetailResult is posted before
            // mnCartBagResult, so a cart observer sees the detail already set.
            val cartListResult = apiCall { repo.queryMarketShoppingCart(id, "1") }
            if (detailResult.code == 200) {
                mnDetailResult.value = detailResult.data
            } else {
                mnDetailResult.value = null
                ToastUtil.showShortToast(detailResult.message)
            }
            // A failed cart query posts null without a toast, unlike the detail query above it.
            if (cartListResult.code == 200) {
                mnCartBagResult.value = cartListResult.data
            } else {
                mnCartBagResult.value = null
            }
        }
    }

    fun queryMNPackageDetail(id: String) {
        viewModelScope.launch {
            val result = apiCall { repo.queryMNPackageDetail(id) }
            if (result.code == 200) {
                mnDetailResult.value = result.data
            } else {
                mnDetailResult.value = null
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun queryMNPackageList(body: GoodsMNRequestBody) {
        viewModelScope.launch {
            // Uses apiPageCall for the paged endpoint, and its data is posted directly as the
            // goods list.
            val result = apiPageCall { repo.queryMNPackageList(body) }
            if (result.code == 200) {
                mnListResult.value = result.data
            } else {
                mnListResult.value = null
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun queryMarketShoppingCart(id: String) {
        viewModelScope.launch {
            val cartListResult = apiCall { repo.queryMarketShoppingCart(id, "1") }
            if (cartListResult.code == 200) {
                mnCartBagResult.value = cartListResult.data
            } else {
                mnCartBagResult.value = null
            }
        }
    }

    fun updateMarketShoppingCartNum(body: GoodsMNCartRequestBody) {
        viewModelScope.launch {
            val result = apiCall { repo.updateMarketShoppingCartNum(body) }
            // As in addMarketShoppingCart, the call counts as successful only when code is 200 and
            // success is true.
            if (result.code == 200 && result.success) {
                updateCartBagResult.value = true
            } else {
                updateCartBagResult.value = false
                ToastUtil.showShortToast(result.message)
            }
        }
    }

}
