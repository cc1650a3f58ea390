/*
 * Divides two doubles through BigDecimal to a chosen number of decimal places, rounding half up,
 * and returns the result as a double. A single shared instance is exposed as INSTANCE.
 */
package com.mq.kiddo.mall.utils;

import java.math.BigDecimal;


/**
 * @Description: 精确的浮点数运算
 */
public final class BigDecimallUtil {

    public static final BigDecimallUtil INSTANCE;

    private BigDecimallUtil() {
    }

    /**
     * 提供（相对）精确的除法运算。 当发生除不尽的情况时，由scale参数指 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public final double div(double v1, double v2, int scale) {

        boolean validScale = scale >= 0;
        // A negative scale is rejected before any arithmetic is done.
        if (!validScale) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero".toString());
        } else {
            // Double.toString keeps the short decimal form, so 0.1 becomes exactly 0.1 instead of
            // its binary expansion. A NaN or infinite input makes the BigDecimal constructor throw
            // NumberFormatException.
            BigDecimal dividend = new BigDecimal(Double.toString(v1));
            BigDecimal divisor = new BigDecimal(Double.toString(v2));

            // 4 is BigDecimal.ROUND_HALF_UP. For example, div(10, 3, 2) gives 3.33 and div(1, 8,
            // 2) gives 0.13, while a zero divisor throws ArithmeticException.
            double quotient = dividend.divide(divisor, scale, 4).doubleValue();
            return quotient;
        }

    }

    static {
        BigDecimallUtil instance = new BigDecimallUtil();
        INSTANCE = instance;
    }
}
