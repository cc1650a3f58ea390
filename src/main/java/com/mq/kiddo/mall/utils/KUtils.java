/*
 * Offers one static check that is true only when the given code is 10001 or 10002.
 */
package com.mq.kiddo.mall.utils;

public final class KUtils {
    public static final KUtils INSTANCE = new KUtils();

    private KUtils() {
    }

    public static boolean isUpgradeOrder(int i) {
        return i == 10001 || i == 10002;
    }
}
