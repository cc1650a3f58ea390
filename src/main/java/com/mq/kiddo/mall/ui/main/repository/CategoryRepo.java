/*
 * Wraps goods and home API calls for the category screen: the category tree, the brand list, and
 * the activities and banners for one category. Each method hands its continuation straight to a
 * Retrofit service taken from the shared helper singleton. The returned Object follows the Kotlin
 * suspend-function convention, so it is either the result or a suspension marker.
 */
package com.mq.kiddo.mall.ui.main.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.network.RetrofitHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.coroutines.Continuation;

public final class CategoryRepo {

    public final Object goodsCategory(Continuation<? super ApiResult<List<NewCategory>>> continuation) {
        return RetrofitHelper.INSTANCE.getHOME_API().goodsCategory(continuation);
    }

    public final Object getGrandList(HashMap<String, Object> params,
            Continuation<? super ApiResult<List<GrandBean>>> continuation) {
        // Calls the newer brand list endpoint, which takes parameters, unlike the parameterless
        // variant used by the older category repository.
        return RetrofitHelper.INSTANCE.getGoodsApi().getNewGrandList(params, continuation);
    }

    public final Object getActivityByCategoryId(HashMap<String, Object> params,Continuation<? super ApiResult<ArrayList<NewCategoryActivityBean>>> continuation) {
        return RetrofitHelper.INSTANCE.getGoodsApi().queryActivityByCategoryId(params, continuation);
    }

    public final Object queryBannerByCategoryId(HashMap<String, Object> params,Continuation<? super ApiResult<ArrayList<NewCategoryBannerBean>>> continuation) {
        return RetrofitHelper.INSTANCE.getGoodsApi().queryBannerByCategoryId(params, continuation);
    }

}
