/*
 * Puts a decimal point before the last two characters of a digit string and pads short input with
 * zeros.
 */
package com.mq.kiddo.mall.utils;

public class MyTextUtils {

    public static String formatStr(String str) {
        if (str.isEmpty())
            return "0.00";
        // Examples: "5" gives "0.05", "12" gives "0.12", and an empty string gives "0.00".
        switch (str.length()) {
            case 1:
                return "0.0" + str;
            case 2:
                return "0." + str;
            default:
                // For example, "12345" gives "123.45".
                return str.substring(0, str.length() - 2) + "." + str.substring(str.length() - 2, str.length());
        }
    }
}
