/*
 * Thin repository for the address form: each method hands its argument straight to the user API
 * from RetrofitHelper and returns what that call returns. The trailing Continuation makes every
 * method a Kotlin suspend function, so the returned Object is either the ApiResult or the
 * coroutine suspension marker.
 */
package com.mq.kiddo.mall.ui.mine.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

public final class AddAddressRepo {

    public final Object deleteAddress(final long id, Continuation<? super ApiResult<Object>> continuation) {
        Map<String, Object> hashMap = new LinkedHashMap<>();
        // The id is boxed into a one-entry body; for example, id 42 sends the map id → 42.
        hashMap.put("id", new Long(id));
        return RetrofitHelper.INSTANCE.getUserApi().deleteAddress(hashMap, continuation);
    }

    public final Object addUserAddress(final AddAddressRequest addAddressRequest, Continuation<? super ApiResult<Long>> continuation) {
        return RetrofitHelper.INSTANCE.getUserApi().addUserAddress(addAddressRequest, continuation);
    }

    public final Object resolvingAddress(HashMap<String, Object> hashMap, Continuation<? super ApiResult<ResolvingAddressBean>> continuation) {
        return RetrofitHelper.INSTANCE.getUserApi().resolvingAddress(hashMap, continuation);
    }

    public final Object updateAddress(final AddAddressRequest addAddressRequest, Continuation<? super ApiResult<Object>> continuation) {
        return RetrofitHelper.INSTANCE.getUserApi().updateAddress(addAddressRequest, continuation);
    }
}
