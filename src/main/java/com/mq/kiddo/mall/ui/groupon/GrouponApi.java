/*
 * Declares the Retrofit endpoints behind the group-buy screens: banners, group detail, the user's
 * own and super-groupon lists, super-groupon items, a random open group, the post-payment result
 * and a stored JSON jump object. Each method ends with a Continuation, so Kotlin callers use it as
 * a suspend function that resumes with an ApiResult wrapping the typed payload. Request bodies are
 * plain maps, except for querySuperGrouponItem, which posts no body.
 */
package com.mq.kiddo.mall.ui.groupon;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.ui.groupon.bean.BannerBean;
import com.mq.kiddo.mall.ui.groupon.bean.EnjoyGoodListBean;
import com.mq.kiddo.mall.ui.groupon.bean.EnjoyManageBean;
import com.mq.kiddo.mall.ui.groupon.bean.GrouponDetailBean;
import com.mq.kiddo.mall.ui.groupon.bean.GrouponItemEntity;
import com.mq.kiddo.mall.ui.groupon.bean.GrouponJumpBean;
import com.mq.kiddo.mall.ui.groupon.bean.RandomGrouponBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GrouponApi {
    @POST("/api/banner/queryBanner")
    public Object getBanner(@Body  Map<String, Object> body, Continuation<? super ApiResult<ArrayList<BannerBean>>> $completion);

    @POST("/api/groupon/queryDetails")
    public Object getGrouponDetail(@Body  Map<String, Object> body, Continuation<? super ApiResult<GrouponDetailBean>> $completion);

    @POST("/api/groupon/openSuperGrouponList")
    public Object openSuperGrouponList(@Body  Map<String, Object> body, Continuation<? super ApiResult<ArrayList<EnjoyManageBean>>> $completion);

    @POST("/api/groupon/queryMyList")
    public Object openNormalGrouponList(@Body  Map<String, Object> body, Continuation<? super ApiResult<ArrayList<EnjoyManageBean>>> $completion);

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path rather
     * than the host root; paySuccess and queryMyGrouponList do the same.
     */
    @POST("api/item/querySuperGrouponItem")
    public Object querySuperGrouponItem(Continuation<? super ApiResult<ArrayList<EnjoyGoodListBean>>> $completion);

    @POST("/api/groupon/queryRandomGroupon")
    public Object queryRandomGroupon(@Body  Map<String, Object> body, Continuation<? super ApiResult<RandomGrouponBean>> $completion);

    @POST("api/groupon/paySuccess")
    public Object paySuccess(@Body  Map<String, Object> body, Continuation<? super ApiResult<GrouponDetailBean>> $completion);

    @POST("/api/common/storage/getJsonObj")
    public Object getJsonObj(@Body  Map<String, String> body, Continuation<? super ApiResult<GrouponJumpBean>> $completion);

    /**
     * Posts to the same queryMyList path as openNormalGrouponList but parses the payload as a list
     * of GrouponItemEntity instead of EnjoyManageBean.
     */
    @POST("api/groupon/queryMyList")
    Object queryMyGrouponList(@Body Map<String, Object> body, Continuation<? super ApiResult<List<GrouponItemEntity>>> $completion);
}
