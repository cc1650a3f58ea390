/*
 * Wraps MMKV key-value storage in static helpers; initialize must run before any other call.
 * Booleans use the default instance, while strings use the default instance opened in
 * multi-process mode. String lists are stored as one JSON string built and parsed by GsonUtil.
 */
package com.mq.kiddo.mall.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * MMKV
 */
public class MMKVUtil {

    public static void initialize(Context context) {
        MMKV.initialize(context);
    }

    public static Boolean decodeBoolean(String key, Boolean defaultValue) {
        return MMKV.defaultMMKV().decodeBool(key, defaultValue);
    }

    public static void encodeString(String key, String value) {
        // Strings are written and read in multi-process mode, so these values are shared across
        // processes.
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).encode(key, value);
    }

    public static String decodeString(String key, String defaultValue) {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).decodeString(key, defaultValue);
    }

    public static void encodeBoolean(String key, Boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static List<String> decodeStringList(String key) {
        // A missing key gives "", which takes the empty-list branch below.
        String selectedIds = MMKVUtil.decodeString(key, "");
        List<String> selectedIdsList;
        if (!TextUtils.isEmpty(selectedIds)) {
            // A non-empty value is parsed as a JSON array of strings through GsonUtil.
            selectedIdsList = GsonUtil.fromJson(selectedIds, new TypeToken<List<String>>() {
            }.getType());
        } else {
            // A new, modifiable empty list, so callers can add to the result.
            selectedIdsList = new ArrayList<>();
        }
        return selectedIdsList;
    }

    public static void encodeStringList(String key, List<String> list) {
        // The list is serialised to JSON and stored through encodeString, so decodeStringList
        // reads it back from the same instance.
        MMKVUtil.encodeString(key, GsonUtil.toJson(list));

    }

}
