/*
 * Holds push-related id, key and secret strings as constants; the private constructor leaves
 * INSTANCE as the only object.
 */
package com.mq.kiddo.mall.utils;

public final class PushConfig {
    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";
    public static final String XIAOMI_ID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_KEY = "YOUR_XIAOMI_APP_KEY";
    public static final PushConfig INSTANCE = new PushConfig();


    private PushConfig() {
    }
}
