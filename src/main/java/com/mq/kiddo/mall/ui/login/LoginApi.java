/*
 * Declares the Retrofit endpoints for login, verification codes, WeChat login and binding,
 * invitation codes, country area codes, favourites and guest-mode storage. Every method is a POST
 * whose trailing Continuation makes it a Kotlin suspend function at the call site, so callers must
 * run it inside a coroutine and get the parsed ApiResult when it resumes. Paths with a leading
 * slash resolve from the host root, while those without one resolve relative to the base URL's
 * path, following Retrofit's URL rules.
 */
package com.mq.kiddo.mall.ui.login;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.entity.LoginEntity;
import com.mq.kiddo.mall.entity.LoginRequestBody;
import com.mq.kiddo.mall.entity.TouristEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.login.repository.AreaBean;
import com.mq.kiddo.mall.ui.login.repository.LoginData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginApi {
    @POST("api/user/verify/sendLoginVerifyCode")
    Object getVerifyCode(
            @Body Map<String, Object> map,
            Continuation<? super ApiResult<LoginEntity>> continuation);

    @POST("/api/user/login/login")
    Object login(
            @Body LoginRequestBody login,
            Continuation<? super ApiResult<LoginEntity>> continuation);

    /**
     * Uses the same path as login but sends a plain string map and expects LoginData instead of
     * LoginEntity, so the two methods differ only in body and response type.
     */
    @POST("/api/user/login/login")
    Object oneKeyLogin(
            @Body Map<String, String> map,
            Continuation<? super ApiResult<LoginData>> continuation);

    /**
     * Takes the same body type as wxLogin but posts to a different path.
     */
    @POST("/api/portal/user/wechat/wechatLogin")
    Object oldWxLogin(@Body LoginRequestBody body,
                      Continuation<? super ApiResult<LoginEntity>> continuation);

    @POST("/api/portal/user/wechat/wechatLoginByApp")
    Object wxLogin(
            @Body LoginRequestBody loginRequestBody,
            Continuation<? super ApiResult<LoginEntity>> continuation);

    @POST("/api/countryAreaCode/queryCountryAreaCodes")
    Object queryCountryAreaCodes(@Body HashMap<String, Object> map,
                                 Continuation<? super ApiResult<ArrayList<AreaBean>>> continuation);

    @POST("api/itemFavor/queryFavorItemPage")
    Object queryFavorItemPage(@Body HashMap<String, Object> map,
                              Continuation<? super ApiResult<ArrayList<GoodsEntity>>> continuation);

    @POST("/api/common/storage/getJsonObj")
    Object touristMode(
            @Body Map<String, String> map,
            Continuation<? super ApiResult<TouristEntity>> continuation);

    @POST("/api/user/verify/sendBindingVerifyCode")
    Object getVerifyCodeBindWx(
            @Body Map<String, Object> map,
            Continuation<? super ApiResult<Object>> continuation);

    @POST("/api/invitation/userBindingInvitationCode")
    Object bindInvitationCode(
            @Body Map<String, String> map,
            Continuation<? super ApiResult<Boolean>> continuation);

    @POST("api/user/info/userBindWeChat")
    Object bindWechat(
            @Body Map<String, String> map,
            Continuation<? super ApiResult<Object>> continuation);

    @POST("api/user/info/userUnBindWeChat")
    Object unbindWechat(
            Continuation<? super ApiResult<Boolean>> continuation);

    @POST("api/user/info/modifyMobile")
    Object wxLoginBindCode(
            @Body Map<String, String> map,
            Continuation<? super ApiResult<String>> continuation);
}
