/*
 * Repository behind the account screens: most methods forward straight to the user API from
 * RetrofitHelper, while teamInviteShow goes to the home API. Only the two phone methods build
 * their request body here. resetPhoneSendVerifyCode adds a timestamp and an MD5 sign, and both
 * phone methods drop a country code that is empty or equal to "86". Each method is a Kotlin
 * suspend function whose Object result is the ApiResult or the suspension marker.
 */
package com.mq.kiddo.mall.ui.mine.repository;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.entity.UserEntity;
import com.mq.kiddo.mall.network.RetrofitHelper;
import com.mq.kiddo.mall.ui.main.bean.TeamInviteShowBean;
import com.mq.kiddo.mall.utils.Md5Tool;

import app.util.CommonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class MineRepo {
    public final Object getOrderStatusCount(Continuation<? super ApiResult<OrderStateCount>> continuation) {
        return RetrofitHelper.INSTANCE.getUserApi().getOrderStatusCount(continuation);
    }

    public final Object getUserAccount(Continuation<? super ApiResult<UserAccountEntity>> continuation) {
        return RetrofitHelper.INSTANCE.getUserApi().getUserAccount(continuation);
    }

    public final Object getUserInfo(Continuation<? super ApiResult<UserEntity>> continuation) {
        return RetrofitHelper.INSTANCE.getUserApi().getUserInfo(continuation);
    }

    public final Object logout(Continuation<? super ApiResult<Object>> continuation) {
        return RetrofitHelper.INSTANCE.getUserApi().logout(continuation);
    }

    public final Object modifyAccountPassword(Map<String, Object> map, Continuation<? super ApiResult<Object>> continuation) {
        return RetrofitHelper.INSTANCE.getUserApi().modifyAccountPassword(map, continuation);
    }

    public final Object resetPhoneSendVerifyCode(String mobile, String countryAreaCode, Continuation<? super ApiResult<Object>> continuation) {
        Map<String, Object> map = CommonUtils.newLinkedEntryMap("mobile", mobile);
        // A null or empty code leaves countryAreaCode out of the body. Otherwise the Intrinsics.areEqual
        // comparison with "86" decides whether it is sent.
        if (countryAreaCode != null && countryAreaCode.length() > 0 && !Intrinsics.areEqual(countryAreaCode, "86")) {
            map.put("countryAreaCode", countryAreaCode);
        }
        // The clock is read once into a local because the same value must appear both as
        // currentTime and inside the signed string; reading it twice could make the two differ.
        long currentTimeMillis = System.currentTimeMillis();
        map.put("currentTime", new Long(currentTimeMillis));
        // The sign is the Md5Tool digest of mobile, then a fixed string literal, then the
        // millisecond time; for example, mobile "123" at time 1000 hashes "123" + the literal +
        // "1000".
        String encoder = Md5Tool.encoder(mobile + "<SIGN_SECRET>" + currentTimeMillis);
        map.put("sign", encoder);
        return RetrofitHelper.INSTANCE.getUserApi().resetPhoneSendVerifyCode(map, continuation);
    }

    public final Object teamInviteShow(Continuation<? super ApiResult<TeamInviteShowBean>> continuation) {
        // The body is the map CommonUtils.newLinkedEntryMap builds from the key/COMMISSION_VERSION
        // pair, and it is sent to the home API rather than the user API.
        LinkedHashMap<String, String> paramters = CommonUtils.newLinkedEntryMap("key", "COMMISSION_VERSION");
        return RetrofitHelper.INSTANCE.getHOME_API().teamInviteShow(paramters, continuation);
    }

    public final Object modifyMobile(String mobile, String captcha, String mobileCode, Continuation<? super ApiResult<Object>> continuation) {
        Map<String, Object> map = CommonUtils.newLinkedTwoEntryMap("mobile", mobile, "captcha", captcha);
        // mobileCode is sent only when it is non-null, non-empty and not exactly "86": "852" is
        // added, while null, "" and "86" are left out of the body.
        if (mobileCode != null && mobileCode.length() > 0 && !Intrinsics.areEqual(mobileCode, "86")) {
            map.put("mobileCode", mobileCode);
        }
        return RetrofitHelper.INSTANCE.getUserApi().modifyMobile(map, continuation);
    }

    public final Object modifyUserInfo(final UserEntity userEntity, Continuation<? super ApiResult<String>> continuation) {
        return RetrofitHelper.INSTANCE.getUserApi().modifyInfo(userEntity, continuation);
    }

    public final Object validAccountPassword(Map<String, Object> map, Continuation<? super ApiResult<Object>> continuation) {
        return RetrofitHelper.INSTANCE.getUserApi().validAccountPassword(map, continuation);
    }
}
