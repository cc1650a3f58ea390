/*
 * Single-call repository that fetches the address list through the user API as a Kotlin suspend
 * function, passing the Continuation straight through.
 */
package com.mq.kiddo.mall.ui.mine.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class AddressManageRepo {
    public final Object userAddressList(Continuation<? super ApiResult<List<Address>>> continuation) {
        return RetrofitHelper.INSTANCE.getUserApi().userAddressList(continuation);
    }
}
