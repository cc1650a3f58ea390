/*
 * Holds one string constant, WX_API, read by other code.
 */
package com.mq.kiddo.mall.utils;

public final class ConstantKt {
    public static final String WX_API = "YOUR_WX_APP_ID";


}
