package com.mq.kiddo.mall.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mq.kiddo.mall.entity.UserEntity;
import com.mq.kiddo.mall.utils.Setting;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor that watches the answer envelopes: code 987654322 means the login token is
 * no longer valid, so the stored session is cleared (as the screens do on that code) and later
 * requests go out without it. The response itself is passed on unchanged.
 */
public final class TokenInterceptor implements Interceptor {
    public static final int TOKEN_INVALID = 987654322;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (isTokenInvalid(response)) {
            Setting setting = Setting.INSTANCE;
            setting.setName("");
            setting.setNickName("");
            setting.setPwd("");
            setting.setToken("");
            setting.setHeadUrl("");
            setting.setHasBind(false);
            setting.setUserInfo(new UserEntity());
        }
        return response;
    }

    /**
     * True when the body is a JSON envelope whose code is TOKEN_INVALID. Reads a copy of the body.
     */
    static boolean isTokenInvalid(Response response) throws IOException {
        if (response.body() == null) {
            return false;
        }
        String body = response.peekBody(1024 * 1024).string();
        try {
            JsonElement json = JsonParser.parseString(body);
            if (!json.isJsonObject()) {
                return false;
            }
            JsonObject envelope = json.getAsJsonObject();
            return envelope.has("code") && envelope.get("code").isJsonPrimitive()
                    && envelope.get("code").getAsJsonPrimitive().isNumber()
                    && envelope.get("code").getAsInt() == TOKEN_INVALID;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
