/*
 * Turns a string whose Base64 image data follows a comma, such as a data URI, into a Bitmap. It
 * returns null when the input cannot be split, the data cannot be decoded, or the bytes are not an
 * image.
 */
package com.mq.kiddo.mall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtil {

    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            String[] split = string.split(",");
            byte[] bitmapArray;
            // Only split[1], the text between the first and second comma, is decoded. Input with
            // no comma, a null string or invalid Base64 throws, and the catch turns that into a
            // null result.
            bitmapArray = Base64.decode(split[1], Base64.DEFAULT);
            // decodeByteArray itself returns null when the bytes do not form a supported image.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
