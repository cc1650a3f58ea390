/*
 * Turns an amount in hundredths into a two-decimal string, reached through the singleton INSTANCE.
 */
package com.mq.kiddo.mall.utils;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class AmountConvertUtils {

    public static final AmountConvertUtils INSTANCE = new AmountConvertUtils();

    private AmountConvertUtils() {
    }

    /**
     * Divides by 100, then rounds to two places, so 12345 gives "123.45"; String.format uses the
     * default locale for the decimal separator.
     */
    public final String amountConversionFormat(double amount) {
        double money = amount / (double) 100;
        String str = String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(money)}, 1));
        Intrinsics.checkNotNullExpressionValue(str, "java.lang.String.format(format, *args)");
        return str;
    }
}
