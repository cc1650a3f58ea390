/*
 * Static Android helpers with no shared state: screen size from the WindowManager, clipboard copy,
 * dotted version comparison, a cached device ID, a blocking HTTP GET that returns page text, and
 * dp-to-px conversion. Only getAndroidID persists anything, through MMKVUtil.
 */
package com.mq.kiddo.mall.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        // getRealSize reports the full display, including areas taken by system bars; -1 above
        // means the window service was missing.
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }


    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }


    public static void copyText(Context context, String textStr) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("KiddoText", textStr);
        clipboardManager.setPrimaryClip(clipData);
    }


    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        // Only version2 loses this suffix, so "1.2.3" against "1.2.3-debug" compares as equal.
        if (version2.contains("-debug")) {  //-debug版本做特殊处理
            version2 = version2.replace("-debug", "");
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length); //获取最小长度值
        int diff = 0;
        // The loop stops at the first unequal segment and leaves its difference in diff, so "1.10"
        // against "1.9" stops at 10 minus 9 and returns 1. Non-numeric segments throw
        // NumberFormatException.
        while (index < minLen
                && (diff = Integer.parseInt(version1Array[index])
                - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        // When all shared segments are equal, the longer version wins only if one of its extra
        // segments is above zero: "1.2.0" equals "1.2", but "1.2.1" beats it.
        if (diff == 0) {   //如果位数不一致，比较多余位数
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }


    public static String getAndroidID(Context context) {
        // The first call reads the ID from Settings and stores it under "android_id". Later calls
        // return the stored value, and an empty stored value triggers a fresh read.
        String androidID = MMKVUtil.decodeString("android_id", "");
        if (androidID.isEmpty()) {
            androidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            MMKVUtil.encodeString("android_id", androidID);
        }
        return androidID;
    }

    public static String getHTML(String urlStr, String encoding) throws Exception {
        String html = null;
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // This timeout bounds only the connect; no read timeout is set. The call blocks, so
        // Android forbids running it on the main thread.
        conn.setConnectTimeout(5000);
        //设置请求方式
        conn.setRequestMethod("GET");
        try {
            //获得响应状态码
            int responseCode = conn.getResponseCode();
            // Any status other than 200 skips reading and returns null. I/O errors propagate after
            // the finally blocks close the stream and disconnect.
            if (responseCode == 200) {
                InputStream in = conn.getInputStream();
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while ((len = in.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    byte[] data = bos.toByteArray();
                    html = new String(data, encoding); // 网页原码

                    bos.close();
                } finally {
                    in.close();
                }
            }
        } finally {
            conn.disconnect();
        }
        return html;
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
        // 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * scale + 0.5f);
    }
}
