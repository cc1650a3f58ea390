/*
 * Static string helpers: masking a phone string so only some characters show, counting emoji-like
 * characters, and counting characters from a fixed punctuation set. The methods share no state,
 * and each one reads the input's length first, so a null argument throws NullPointerException.
 */
package com.mq.kiddo.mall.utils;

import app.util.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {
    /**
     * All helpers are static, so this instance is not needed to call them; the private constructor
     * blocks any other instance.
     */
    public static final StringUtils INSTANCE = new StringUtils();
    private StringUtils() {
    }

    public static String phoneEncode(String phone) {
        String phoneNumber = "";
        if (phone.length()==0) {
            return phoneNumber;
        }
        // Up to four characters come back unchanged. Five to eight characters keep only the last
        // four, appended to a CommonUtils builder seeded with asterisks. Nine or more keep the
        // first three characters and everything from index 7 on, with four asterisks in between,
        // so "12345678901" becomes "123****8901".
        switch (phone.length()) {
            case 1:
            case 2:
            case 3:
            case 4:
                phoneNumber = phone;
                break;
            case 5:
                StringBuilder sb = CommonUtils.newBuilderOfChar('*');
                String substring = phone.substring(1, 5);
                phoneNumber = sb.append(substring).toString();
                break;
            case 6:
                StringBuilder sb2 = CommonUtils.newBuilderOf("**");
                String substring2 = phone.substring(2, 6);
                phoneNumber = sb2.append(substring2).toString();
                break;
            case 7:
                StringBuilder sb3 = CommonUtils.newBuilderOf("***");
                String substring3 = phone.substring(3, 7);
                phoneNumber = sb3.append(substring3).toString();
                break;
            case 8:
                StringBuilder sb4 = CommonUtils.newBuilderOf("****");
                String substring4 = phone.substring(4, 8);
                phoneNumber = sb4.append(substring4).toString();
                break;
            default:
                StringBuilder sb5 = new StringBuilder();
                String substring5 = phone.substring(0, 3);
                StringBuilder append = sb5.append(substring5).append("****");
                String substring6 = phone.substring(7, phone.length());
                phoneNumber = append.append(substring6).toString();
                break;
        }
        return phoneNumber;
    }

    /**
     *统计emoji表情数量
     */
    public static int emojiCount(String str) {
        int len = str.length();
        int count = 0;
        for (int i = 0; i < len; i++){
            int cc = Character.getType(str.charAt(i));
            // 19 and 28 are Character.SURROGATE and Character.OTHER_SYMBOL, tested one UTF-16 unit
            // at a time.
            if (cc == 19 || cc == 28){
                count++;
            }
        }
        // An emoji outside the BMP is two surrogate units and adds 2, so halving gives 1 per
        // emoji; an odd total rounds down.
        count /= 2;
        return count;
    }

    /**
     * 特殊字符 过滤
     */
    public static int replaceSymbolCount(String str) {
       int count =0;
        int length = str.length();
        String str1 ="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， ·、?\n]";
        String res = "";
        Pattern p = Pattern.compile(str1);
        Matcher m = p.matcher(str);
        // The count is the input length minus the length after deleting every match, so "a,b!"
        // drops from 4 to 2 and returns 2. The class also matches space and newline, and
        // full-width marks are matched one character at a time.
        String aa = m.replaceAll(res);
        int length2 = aa.length();
        count=length-length2;
        return count;
    }

}
