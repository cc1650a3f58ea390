/*
 * Declares Retrofit endpoints for the category tree, brand groups, and the activities and banners
 * tied to a category. Each method is a suspend-style call taking a Continuation, and each carries
 * an explicit JSON Content-Type header.
 */
package com.mq.kiddo.mall.ui.main;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.ui.main.repository.GrandBean;
import com.mq.kiddo.mall.ui.main.repository.NewCategory;
import com.mq.kiddo.mall.ui.main.repository.NewCategoryActivityBean;
import com.mq.kiddo.mall.ui.main.repository.NewCategoryBannerBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GoodsApiH {
    @Headers({"Content-Type:application/json"})
    @POST("api/category/queryCategoryTree")
    Object goodsCategory(Continuation<? super ApiResult<List<NewCategory>>> cont);

    /**
     * getGrandList and brandGroup post to the same queryBrandByGroup path. They differ only in how
     * the reply is typed: a list of GrandBean here, an untyped Object below.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/brand/queryBrandByGroup")
    Object getGrandList(Continuation<? super ApiResult<List<GrandBean>>> cont);

    @Headers({"Content-Type:application/json"})
    @POST("api/brand/queryBrandByGroup")
    Object brandGroup(Continuation<? super ApiResult<Object>> cont);

    /**
     * The map is sent as the JSON body. These paths have no leading slash, so Retrofit resolves
     * them under the base URL's path rather than from the host root.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/brand/queryBrandGroupByCategoryId")
    Object getNewGrandList(@Body Map<String, Object> body, Continuation<? super ApiResult<List<GrandBean>>> cont);

    /**
     * 查询类别关联活动
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/activity/queryActivityByCategoryId")
    Object queryActivityByCategoryId(@Body() Map<String, Object> body, Continuation<? super ApiResult<ArrayList<NewCategoryActivityBean>>> cont);

    /**
     * 查询类别关联横幅
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/banner/queryBannerByCategoryId")
    Object queryBannerByCategoryId(@Body() Map<String, Object> body, Continuation<? super ApiResult<ArrayList<NewCategoryBannerBean>>> cont);
}
