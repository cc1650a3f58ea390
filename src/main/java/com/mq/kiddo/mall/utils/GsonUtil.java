/*
 * Shares one lazily created Gson that turns objects into JSON text and parses JSON strings or
 * trees back into classes or generic Types. It also turns a URL's query parameters into a JSON
 * object string. Every conversion goes through getInstance, so all callers share the same
 * default-configured Gson.
 */
package com.mq.kiddo.mall.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.internal.bind.JsonTreeReader;

import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson 帮助类
 */
public class GsonUtil {

    private static Gson gson = null;

    /**
     * 获取Gson对象
     */
    public static Gson getInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * 转成json
     */
    public static String toJson(Object object) {
        return getInstance().toJson(object);
    }

    /**
     * 直接传入JsonElement对象。
     */
    public static <T> T fromJson(JsonElement json, Class<T> classOfT) {
        return getInstance().fromJson(json, classOfT);
    }


    /**
     * 转成json对象T 无泛型
     */
    public static <T> T fromJson(String gsonString, Class<T> cls) {
        T t = getInstance().fromJson(gsonString, cls);
        // Primitives.wrap maps a primitive class such as int.class to Integer.class, so the cast
        // succeeds on the boxed value Gson returns. Casting with int.class itself would throw.
        return Primitives.wrap(cls).cast(t);
    }

    public static <T> T fromJson(String gsonString, Type type) {
        return getInstance().fromJson(gsonString, type);
    }

    /**
     * 转成json对象T 有泛型
     */
    public static <T> T fromJson(JsonElement json, Type type) {
        Gson gson = getInstance();
        // A null tree returns null; any other tree is read through JsonTreeReader.
        return json == null ? null : gson.<T>fromJson(new JsonTreeReader(json), type);
    }

    /**
     * 将url中获取参数的转成json对象
     */
    public static String getJsonStrByQueryUrl(String url) {
        // Uses only the text between the first and second "?"; a URL with no "?" throws
        // ArrayIndexOutOfBoundsException.
        String[] paramStr = url.split("\\?")[1].split("&");
        JSONObject jsonObject = new JSONObject();

        for (int i = 0; i < paramStr.length; i++) {
            String[] keyAndValue = paramStr[i].split("=");
            if (keyAndValue.length >= 2) {
                String param = keyAndValue[0];
                String value = keyAndValue[1];
                // Rejoins the extra pieces, so "p?a=1&b=x=y&c" gives {"a":"1","b":"x=y"}: "c" has
                // no "=" and is skipped, values stay URL-encoded, and a repeated key keeps its
                // last value.
                for (int k = 2; k < keyAndValue.length; k++) {
                    value = value + "=" + keyAndValue[k];
                }
                try {
                    jsonObject.put(param, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject.toString();
    }
}
