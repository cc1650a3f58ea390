/*
 * Repository for the settings screen that forwards the account-display and logout calls to the
 * user API; its logout makes the same user-API call as MineRepo.logout.
 */
package com.mq.kiddo.mall.ui.mine.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;

import java.util.HashMap;

import kotlin.coroutines.Continuation;

public final class SetupRepo {

    public final Object getAccountShow(HashMap<String, String> hashMap, Continuation<? super ApiResult<AccountShowBean>> continuation) {
        return RetrofitHelper.INSTANCE.getUserApi().getAccountShow(hashMap, continuation);
    }

    public final Object logout(Continuation<? super ApiResult<Object>> continuation) {
        return RetrofitHelper.INSTANCE.getUserApi().logout(continuation);
    }
}
