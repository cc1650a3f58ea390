/*
 * A view model that loads the shopping cart, updates and deletes cart lines, and asks for the best
 * coupons for a chosen set of items. Each public method launches a coroutine in viewModelScope and
 * sends its repository call through apiCall, which runs it on the IO dispatcher and turns a thrown
 * error into an ApiResult. Results reach the UI either through the three LiveData fields or
 * through the callbacks passed in. When any call returns the expired-login code, apiCall logs the
 * user out and cancels the coroutine, so that method's result handling never runs.
 */
package com.mq.kiddo.mall.ui.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel
import app.core.activity.ActivityStackManager
import com.mq.kiddo.api.ApiException
import app.util.CommonUtils
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.CartCouponResultEntity
import com.mq.kiddo.mall.entity.CartCouponsRequestBody
import com.mq.kiddo.mall.entity.CartCouponsRequestItem
import com.mq.kiddo.mall.ui.goods.bean.CartItem
import com.mq.kiddo.mall.ui.goods.bean.ShoppingCartData
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.repository.ShoppingCartRepo
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CartViewModel : BaseViewModel() {
    /**
     * Created on first use, so a view model that makes no request never builds the repository.
     */
    private val repo by lazy { ShoppingCartRepo() }
    /**
     * Set from the main thread after each request; on a failed request the field is set to null
     * rather than left holding the old value.
     */
    var shoppingCartDetail = MutableLiveData<ShoppingCartData?>()
    var cartItemsDelete = MutableLiveData<Boolean?>()
    var cartCouponResult = MutableLiveData<CartCouponResultEntity?>()

    /**
     * Builds one request line per cart item from the item's first SKU, then publishes the coupon
     * result, or null when the code is not 200.
     */
    fun bestCartCoupons(cartItems: List<CartItem>) {
        viewModelScope.launch {
            val result: ApiResult<CartCouponResultEntity> = apiCall {
                val items = ArrayList<CartCouponsRequestItem>()
                if (cartItems.isNotEmpty()) {
                    cartItems.forEach { cartItem ->
                        val skuDto = cartItem.itemDTO.skuDTOS[0]
                        // Members get the member price only when it is positive: a member SKU with
                        // memberPrice 0 and salePrice 59 is sent at 59.
                        var price = if (KiddoApplication.isMemberUser()) {
                            if (skuDto.memberPrice > 0) skuDto.memberPrice
                            else skuDto.salePrice
                        } else {
                            skuDto.salePrice
                        }
                        // Only item types "3" and "2" are passed through; any other type is sent
                        // as an empty string.
                        val itemType = cartItem.itemDTO.itemType
                        items.add(
                            CartCouponsRequestItem(
                                skuDto.itemId,
                                skuDto.id,
                                cartItem.cartItemNum,
                                price,
                                if (itemType == "3") "3" else if (itemType == "2") "2" else ""
                            )
                        )
                    }
                }
                val requestBody = CartCouponsRequestBody(items)
                repo.bestCartCoupons(requestBody)
            }
            if (result.code == 200) {
                cartCouponResult.value = result.data
            } else {
                cartCouponResult.value = null
            }
        }
    }

    /**
     * onSuccess runs only on code 200; any other code shows the result message as a toast.
     */
    fun deleteItemCarts(cartItems: List<CartItem>, onSuccess: () -> Unit) {
        viewModelScope.launch {
            val result = apiCall {
                repo.deleteCartItems(cartItems)
            }
            if (result.code == 200) {
                onSuccess.invoke()
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    fun shoppingCartDetail(type: String, onFail: () -> Unit) {
        viewModelScope.launch {
            val result = apiCall { repo.shoppingCartDetail(type) }
            // Unlike the other methods, this one also requires the success flag, so a 200 with
            // success false still counts as a failure.
            if (result.code != 200 || !result.success) {
                shoppingCartDetail.value = null
                onFail.invoke()
                return@launch
            }
            val cart = result.data
            // The requested type is stored on the cart so observers can tell which list they
            // received.
            cart?.type = type
            val itemIds = arrayListOf<String>()
            cart?.shoppingCartItemDTOS?.forEach { shoppingCartItemDTO ->
                shoppingCartItemDTO.cartItemDTOS.forEach {
                    itemIds.add(it.itemDTO.id)
                }
            }
            //2.商品标签查询
            val reductionTypes = arrayListOf("1")
            // The cart is still published even if this label query fails; then no item gets a
            // reductionList.
            val labelsResult = apiCall {
                repo.queryGoodsItemLabels(itemIds, reductionTypes)
            }
            // Matches each cart item to its labels by item id; if several label entries share an
            // id, the last one wins.
            cart?.shoppingCartItemDTOS?.forEach { shoppingCartItemDTO ->
                shoppingCartItemDTO.cartItemDTOS.forEach { cartItemDTO ->
                    labelsResult.data?.forEach { itemLabels ->
                        if (cartItemDTO.itemDTO.id == itemLabels.itemId) {
                            cartItemDTO.reductionList = itemLabels.reductionList
                        }
                    }
                }
            }
            // Published only after the labels have been merged, so observers see the cart and its
            // labels together.
            shoppingCartDetail.value = cart
        }
    }

    /**
     * Same result handling as deleteItemCarts: callback on 200, toast otherwise.
     */
    fun updateCartItemNum(
        cartItem: CartItem,
        newNum: Int,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch {
            val result = apiCall {
                repo.updateCartItemNum(cartItem, newNum)
            }
            if (result.code == 200) {
                onSuccess.invoke()
            } else {
                ToastUtil.showShortToast(result.message)
            }
        }
    }

    private suspend fun <T> apiCall(request: suspend () -> ApiResult<T>): ApiResult<T> {
        val result = withContext(Dispatchers.IO) {
            val response = try {
                request()
            } catch (throwable: Throwable) {
                // Any exception, including one thrown while building the request body inside the
                // lambda, becomes an error ApiResult instead of crashing the coroutine.
                return@withContext ApiException.from(throwable).toApiResult()
            }
            // Code 987654322: the login is no longer valid, so log out and open the login screen
            if (response.code == 987654322) {
                expireLogin()
                // Cancelling makes withContext throw CancellationException, which ends the calling
                // coroutine silently before its code checks run.
                cancel()
            }
            response
        }
        return result
    }

    private fun expireLogin() {
        CommonUtils.fillUserCredentials(Setting, "", "", "", "")
        CommonUtils.fillHeadInfo(Setting, "", false)
        // If no activity is on the stack, the stored values are still cleared, but the login
        // screen is not opened.
        ActivityStackManager.getInstance().getTopActivity()?.let {
            CommonUtils.finishAndStartActivity(it, it, PhoneLoginActivity::class.java)
        }
    }
}
