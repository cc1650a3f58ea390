/*
 * Holds the server base addresses for release, debug and statistics builds as static constants,
 * together with a request timeout and a cache limit whose product works out to 52428800. A single
 * instance exists, and it serves only getWebBaseUrl.
 */
package com.mq.kiddo.mall.network.constant;

public final class HttpConstant {

    /**
     * This is the only instance because the constructor is private; the constants are static and
     * need no instance.
     */
    public static final HttpConstant INSTANCE = new HttpConstant();

    /**
     * release
     */
    public static final String BASE_URL_RELEASE = "https://frontapi.mall.example/";
    public static final String BASE_WEB_URL_RELEASE = "https://activity.mall.example/#";

    public static final String BASE_URL_DEBUG = "http://frontapi-test.mall.example/";
    public static final String BASE_WEB_URL_DEBUG = "https://activity-test.mall.example/#";

    public static final String BASE_URL_DEBUG_FOR_DATA = "https://stat-test.mall.example/";
    public static final String BASE_URL_RELEASE_FOR_DATA = "https://stat.mall.example/";

    public static final String BASE_URL_TEST = "http://192.168.30.106:8783/";

    //http请求延时
    public static final long DEFAULT_TIMEOUT = 15;

    //最大缓存空间 50M
    public final static int MAX_CACHE_SIZE = 50 * 1024 * 1024;

    private HttpConstant() {

    }

    /**
     * Returns a fixed literal rather than reading BASE_WEB_URL_RELEASE or BASE_WEB_URL_DEBUG, so
     * editing those constants leaves this value unchanged.
     */
    public final String getWebBaseUrl() {
        return "https://activity.mall.example";
    }


}
