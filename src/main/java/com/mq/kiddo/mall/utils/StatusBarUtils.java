package com.mq.kiddo.mall.utils;

import android.content.Context;

/**
 * Status bar measures.
 */
public class StatusBarUtils {

    /**
     * Height of the status bar in px, 0 when the system does not say.
     */
    public static int getHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
