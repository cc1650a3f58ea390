/*
 * Number and text formatting helpers built on DecimalFormat, which uses the default locale's
 * symbols, plus ID masking; each call creates its own formatter, so calls share nothing.
 */
package com.mq.kiddo.mall.utils;

import java.text.DecimalFormat;

/**
 * @Description 数字、文本格式化帮助类
 */

public class TextFormat {

    public static String formatDoubleTwoDecimal(double d) {
        // Always two decimals, e.g. 3.5 gives "3.50".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(d);
    }

    public static String formatDoubleMaxTwoDecimal(double d) {
        // Trailing zeros are dropped: 3.50 gives "3.5" and 3.0 gives "3".
        DecimalFormat decimalFormat = new DecimalFormat("#0.##");
        return decimalFormat.format(d);
    }



    public static String hideId(String id) {
        try {
            StringBuilder stringBuilder = new StringBuilder(id);
            // Keeps three characters at each end and puts twelve asterisks between them, whatever
            // the middle length. A null input, or one shorter than six characters, throws here and
            // is returned unchanged.
            stringBuilder.replace(3, id.length() - 3, "************");
            return stringBuilder.toString();
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * 计算百分比
     */
    public static String percentageConversion(long num1, long num2) {
        double dNumber1 = (double) num1 * 1.0d;
        double dNumber2 = (double) num2 * 1.0d;
        if (dNumber1 == 0.0d || dNumber2 == 0.0d) {
            return "0.00%";
        }
        // The % suffix multiplies by 100, so 1 of 8 gives "12.50%". Below 1% there is no integer
        // digit, so 1 of 400 gives ".25%", and the branch below prefixes "0".
        DecimalFormat df = new DecimalFormat("##.00%");
        String result0 = df.format(dNumber1 / dNumber2);
        if (String.valueOf(result0.charAt(0)).equals(".")) {
            StringBuffer result = new StringBuffer();
            result.append("0");
            result.append(result0);
            return String.valueOf(result);
        } else {
            return result0;
        }
    }

    public static String formatStringNumTwoDecimal(String number) {
        double dNumber;
        try {
            dNumber = Double.parseDouble(number);
        } catch (Exception e) {
            // Null or unparsable text gives an empty string; "2.5" gives "2.50".
            return "";
        }
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(dNumber);
    }
}
