/*
 * Declares the Retrofit endpoints for the user account area: profile lookups and edits, addresses,
 * order-status counts, mobile number and account-password changes, coupons, invitations, logout
 * and a few flags. Each method is a compiled Kotlin suspend function: the trailing Continuation
 * carries the coroutine, and the Object return is either the ApiResult or the suspended marker.
 * Paths with a leading slash resolve from the host root; those without resolve against the base
 * URL's path.
 */
package com.mq.kiddo.mall.ui.mine;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.entity.UserEntity;
import com.mq.kiddo.mall.ui.coupon.bean.MyCouponListBean;
import com.mq.kiddo.mall.ui.mine.repository.AccountShowBean;
import com.mq.kiddo.mall.ui.mine.repository.AddAddressRequest;
import com.mq.kiddo.mall.ui.mine.repository.Address;
import com.mq.kiddo.mall.ui.mine.repository.OrderStateCount;
import com.mq.kiddo.mall.ui.mine.repository.ResolvingAddressBean;
import com.mq.kiddo.mall.ui.mine.repository.UserAccountEntity;
import com.mq.kiddo.mall.ui.moment.bean.MomentUserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserApi {
    /**
     * The body map is limited to string values, unlike most other calls here, which accept any
     * Object values.
     */
    @POST("/api/common/storage/getJsonObj")
    Object getAccountShow(@Body Map<String, String> jsonObject, Continuation<? super ApiResult<AccountShowBean>> continuation);

    /**
     * Close and open send no body, so the affected user is not named in the request.
     */
    @POST("/api/user/info/close")
    Object closeUserInfo(Continuation<? super ApiResult<Object>> continuation);

    @POST("/api/user/info/open")
    Object openUserInfo(Continuation<? super ApiResult<Object>> continuation);

    /**
     * Takes an arbitrary field map, and the reply's data is left untyped as Object.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/eventTradeRecord/eventDataCollection")
    Object postEventDataCollection(@Body Map<String, Object> jsonObj, Continuation<? super ApiResult<Object>> continuation);

    @Headers({"Content-Type:application/json"})
    @POST("api/user/address/queryUserAddressList")
    Object userAddressList(Continuation<? super ApiResult<List<Address>>> continuation);

    @Headers({"Content-Type:application/json"})
    @POST("api/address/base/resolvingAddressBaseInfo")
    Object resolvingAddress(@Body Map<String, Object> map, Continuation<? super ApiResult<ResolvingAddressBean>> continuation);

    /**
     * The same AddAddressRequest type is used for update; here the reply data is parsed as a Long.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/user/address/addUserAddress")
    Object addUserAddress(@Body AddAddressRequest numParams, Continuation<? super ApiResult<Long>> continuation);

    @Headers({"Content-Type:application/json"})
    @POST("api/user/address/updateUserAddress")
    Object updateAddress(@Body AddAddressRequest request, Continuation<? super ApiResult<Object>> continuation);

    /**
     * Deletion takes a field map rather than an address object.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/user/address/deleteUserAddress")
    Object deleteAddress(@Body Map<String, Object> params, Continuation<? super ApiResult<Object>> continuation);

    @Headers({"Content-Type:application/json"})
    @POST("api/order/getDifOrderStatusCountByUserId")
    Object getOrderStatusCount(Continuation<? super ApiResult<OrderStateCount>> continuation);

    /**
     * getUserInfo and queryBySelfUserId hit the same path: this one sends no body and parses
     * UserEntity, while the other sends a params map and parses MomentUserBean.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/api/user/info/queryUserInfoById")
    Object getUserInfo(Continuation<? super ApiResult<UserEntity>> continuation);

    @POST("/api/user/info/queryUserInfoById")
    Object queryBySelfUserId(@Body Map<String, Object> params, Continuation<? super ApiResult<MomentUserBean>> continuation);

    /**
     * Shares MomentUserBean with queryBySelfUserId, so callers get one model for either lookup.
     */
    @POST("/api/user/info/queryByUserId")
    Object queryByUserId(@Body Map<String, Object> params, Continuation<? super ApiResult<MomentUserBean>> continuation);

    @POST("api/invitation/queryUserInvitation")
    Object userInvitation(Continuation<? super ApiResult<String>> continuation);

    /**
     * Sending the verification code and modifying the mobile number are separate calls, each with
     * its own map body.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/user/verify/sendModifyVerifyCode")
    Object resetPhoneSendVerifyCode(@Body Map<String, Object> map, Continuation<? super ApiResult<Object>> continuation);

    @Headers({"Content-Type:application/json"})
    @POST("api/user/info/modifyMobile")
    Object modifyMobile(@Body Map<String, Object> map, Continuation<? super ApiResult<Object>> continuation);

    @Headers({"Content-Type:application/json"})
    @POST("api/user/info/modifyInfo")
    Object modifyInfo(@Body UserEntity modelAddress, Continuation<? super ApiResult<String>> continuation);

    /**
     * The dist account-password calls declare no JSON Content-Type header, unlike the address and
     * profile calls.
     */
    @POST("api/dist/user/validAccountPassword")
    Object validAccountPassword(@Body Map<String, Object> jsonParams, Continuation<? super ApiResult<Object>> continuation);

    @POST("api/dist/user/querySuperUserInfo")
    Object querySuperUserInfo(Continuation<? super ApiResult<UserEntity>> continuation);

    @Headers({"Content-Type:application/json"})
    @POST("/api/user/info/queryUserAccount")
    Object getUserAccount(Continuation<? super ApiResult<UserAccountEntity>> continuation);

    @POST("api/dist/user/modifyAccountPassword")
    Object modifyAccountPassword(@Body Map<String, Object> jsonParams, Continuation<? super ApiResult<Object>> continuation);

    @Headers({"Content-Type:application/json"})
    @POST("/api/user/login/logout")
    Object logout(Continuation<? super ApiResult<Object>> continuation);

    /**
     * Both coupon queries parse into the same MyCouponListBean list.
     */
    @POST("api/coupon/queryList")
    Object queryMyCouponList(@Body Map<String, Object> jsonParams,
            Continuation<? super ApiResult<ArrayList<MyCouponListBean>>> continuation);

    @POST("api/coupon/queryRemindCoupon")
    Object queryRemindCoupon(@Body Map<String, Object> jsonParams,
            Continuation<? super ApiResult<ArrayList<MyCouponListBean>>> continuation);

    /**
     * The coupon flag pair takes no body, and getFlag's data is left untyped as Object.
     */
    @POST("api/coupon/clearFlag")
    Object clearCouponFlag(Continuation<? super ApiResult<Object>> continuation);

    @POST("api/coupon/getFlag")
    Object queryCouponFlag(Continuation<? super ApiResult<Object>> continuation);

    @POST("api/reward/checkPopupWindow")
    Object checkPopupWindow(Continuation<? super ApiResult<Boolean>> continuation);

    /**
     * memberInfo, getUserInfo and querySuperUserInfo all parse into UserEntity from different
     * paths.
     */
    @POST("api/member/queryMemberByUserId")
    Object memberInfo(Continuation<? super ApiResult<UserEntity>> continuation);
}
