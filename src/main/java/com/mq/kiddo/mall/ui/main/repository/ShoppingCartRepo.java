/*
 * Builds request payloads for shopping cart operations and sends them through the goods API: label
 * lookups, cart detail, quantity updates, deletions and best-coupon calculation. Domain objects
 * are turned into the request bodies the API expects, so callers pass cart items rather than raw
 * identifiers. Nothing is cached, and each call starts a fresh request on the supplied
 * continuation.
 */
package com.mq.kiddo.mall.ui.main.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.entity.CartCouponResultEntity;
import com.mq.kiddo.mall.entity.CartCouponsRequestBody;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.goods.bean.CartItem;
import com.mq.kiddo.mall.ui.goods.bean.ItemLabels;
import com.mq.kiddo.mall.ui.goods.bean.ShoppingCartData;
import com.mq.kiddo.mall.ui.main.bean.CartIdsRequestBody;
import com.mq.kiddo.mall.ui.main.bean.CartItemNumUpdateRequestBody;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

public final class ShoppingCartRepo {

    public final Object queryGoodsItemLabels(List<String> itemIdList, List<String> typeList,
            Continuation<? super ApiResult<List<ItemLabels>>> continuation) {
        // Both lists go in as given; null or empty lists are not checked.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("itemIdList", itemIdList);
        params.put("typeList", typeList);
        return RetrofitHelper.INSTANCE.getGOODS_API().queryGoodsItemLabels(params, continuation);
    }

    public final Object shoppingCartDetail(String type,
            Continuation<? super ApiResult<ShoppingCartData>> continuation) {
        LinkedHashMap params = new LinkedHashMap();
        params.put("type", type);
        return RetrofitHelper.INSTANCE.getGOODS_API().shoppingCartDetail(params, continuation);
    }

    public final Object updateCartItemNum(CartItem cartItem, int newNum,
            Continuation<? super ApiResult<String>> continuation) {
        // Only the first SKU of the item is sent, so the item must carry at least one SKU or
        // get(0) throws IndexOutOfBoundsException. The new quantity is sent as a decimal string,
        // so 3 becomes "3".
        CartItemNumUpdateRequestBody body = new CartItemNumUpdateRequestBody(
                cartItem.getItemDTO().getId(),
                cartItem.getSkuDTOList().get(0).getId(),
                String.valueOf(newNum));
        return RetrofitHelper.INSTANCE.getGOODS_API().updateCartItemNum(body, continuation);
    }

    public final Object deleteCartItems(List<CartItem> cartItemList,
            Continuation<? super ApiResult<String>> continuation) {
        // Collects one cart id per item in list order. Duplicates are kept, and an empty list
        // yields an empty id list.
        List<String> idList = new ArrayList<>();
        for (CartItem cartItem : cartItemList) {
            idList.add(cartItem.getCartId());
        }
        CartIdsRequestBody body = new CartIdsRequestBody(idList);
        return RetrofitHelper.INSTANCE.getGOODS_API().deleteCartItems(body, continuation);
    }

    public final Object bestCartCoupons(CartCouponsRequestBody body,
            Continuation<? super ApiResult<CartCouponResultEntity>> continuation) {
        return RetrofitHelper.INSTANCE.getGOODS_API().bestCartCoupons(body, continuation);
    }

}
