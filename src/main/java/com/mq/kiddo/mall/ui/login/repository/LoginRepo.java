/*
 * Builds request bodies for the login calls and hands them to the login service from
 * RetrofitHelper, returning whatever that call returns. Each method takes a Continuation and
 * returns Object, the shape of a Kotlin suspend function called from Java. The two verify-code
 * requests also add the current time and a sign built from the phone number and that same time.
 * The class holds no fields; every call builds a fresh map.
 */
package com.mq.kiddo.mall.ui.login.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.entity.LoginEntity;
import com.mq.kiddo.mall.entity.LoginRequestBody;
import com.mq.kiddo.mall.entity.TouristEntity;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.utils.Md5Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class LoginRepo {

    public final Object getVerifyCode(String phone, String countryAreaCode, Continuation<? super ApiResult<LoginEntity>> $completion) {
        Map<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("mobile", phone);
        hashMap.put("countryAreaCode", countryAreaCode);
        // millis is read once so that currentTime and the sign carry the same number; two separate
        // clock reads could differ.
        long millis = System.currentTimeMillis();
        hashMap.put("currentTime", new Long(millis));
        // The sign input is phone, then the fixed text, then millis, with no separators. For
        // example, phone 13800000000 and millis 1234 give 13800000000YOUR_SIGN_SALT1234 before
        // encoding; countryAreaCode is not part of it.
        String sign = Md5Tool.encoder(phone + "YOUR_SIGN_SALT" + millis);
        hashMap.put("sign", sign);
        return RetrofitHelper.INSTANCE.getLoginService().getVerifyCode(hashMap, $completion);
    }

    public final Object getWxBindPhoneVerifyCode(String phone, String countryAreaCode, Continuation<? super ApiResult<Object>> $completion) {
        Map<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("mobile", phone);
        // Intrinsics.areEqual compares with equals and accepts null. Exactly "86" leaves the field
        // out of the map, while any other value, such as "852" or null, is put in.
        if (!Intrinsics.areEqual(countryAreaCode, "86")) {
            hashMap.put("countryAreaCode", countryAreaCode);
        }
        long millis = System.currentTimeMillis();
        hashMap.put("currentTime", new Long(millis));
        String sign = Md5Tool.encoder(phone + "YOUR_SIGN_SALT" + millis);
        hashMap.put("sign", sign);
        // Unlike getVerifyCode, this request goes to the service's getVerifyCodeBindWx call.
        return RetrofitHelper.INSTANCE.getLoginService().getVerifyCodeBindWx(hashMap, $completion);
    }

    public final Object bindInvitationCode(String invitationCode, Continuation<? super ApiResult<Boolean>> $completion) {
        Map<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("invitationCode", invitationCode);
        return RetrofitHelper.INSTANCE.getLoginService().bindInvitationCode(hashMap, $completion);
    }

    public final Object bindWechat(String code, Continuation<? super ApiResult<Object>> $completion) {
        Map<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("code", code);
        // type is always the fixed string "1"; only code varies between calls.
        hashMap.put("type", "1");
        return RetrofitHelper.INSTANCE.getLoginService().bindWechat(hashMap, $completion);
    }

    public final Object getTouristMode(Continuation<? super ApiResult<TouristEntity>> $completion) {
        Map<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("key", "touristMode");
        return RetrofitHelper.INSTANCE.getLoginService().touristMode(hashMap, $completion);
    }

    /**
     * login, wxLogin, queryFavorItemPage and unbindWechat pass their input through unchanged, so
     * any field or default must already be set by the caller.
     */
    public final Object login(LoginRequestBody body, Continuation<? super ApiResult<LoginEntity>> $completion) {
        return RetrofitHelper.INSTANCE.getLoginService().login(body, $completion);
    }

    public final Object queryFavorItemPage(HashMap<String, Object> data, Continuation<? super ApiResult<ArrayList<GoodsEntity>>> $completion) {
        return RetrofitHelper.INSTANCE.getLoginService().queryFavorItemPage(data, $completion);
    }

    public final Object unbindWechat(Continuation<? super ApiResult<Boolean>> $completion) {
        return RetrofitHelper.INSTANCE.getLoginService().unbindWechat($completion);
    }

    public final Object wxLogin(LoginRequestBody body, Continuation<? super ApiResult<LoginEntity>> $completion) {
        return RetrofitHelper.INSTANCE.getLoginService().wxLogin(body, $completion);
    }

    /**
     * Sends mobile and captcha as given, with no timestamp or sign, unlike the verify-code
     * requests.
     */
    public final Object wxLoginBindCode(String mobile, String captcha, Continuation<? super ApiResult<String>> $completion) {
        Map<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("mobile", mobile);
        hashMap.put("captcha", captcha);
        return RetrofitHelper.INSTANCE.getLoginService().wxLoginBindCode(hashMap, $completion);
    }
}
