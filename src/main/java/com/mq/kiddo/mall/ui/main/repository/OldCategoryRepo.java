/*
 * Fetches the category tree and the brand list through the older, parameterless endpoints on the
 * home and goods APIs, and returns the suspend-call result for the given continuation.
 */
package com.mq.kiddo.mall.ui.main.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class OldCategoryRepo {

    public final Object goodsCategory(Continuation<? super ApiResult<List<Category>>> continuation) {
        return RetrofitHelper.INSTANCE.getHOME_API().oldgoodsCategory(continuation);
    }

    public final Object getGrandList(Continuation<? super ApiResult<List<GrandBean>>> continuation) {
        return RetrofitHelper.INSTANCE.getGoodsApi().getGrandList(continuation);
    }

}
