package com.mq.kiddo.mall;

public final class BuildConfig {
    public static final boolean API_DEBUG_ENT = false;
    public static final String APPLICATION_ID = "com.mq.kiddo.mall";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "kiddol";
    public static final boolean LOG_DEBUG = false;
    public static final int VERSION_CODE = 70;
    public static final String VERSION_NAME = "1.7.3";
}
