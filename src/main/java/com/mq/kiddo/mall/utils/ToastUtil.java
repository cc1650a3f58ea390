/*
 * Shows short toasts with the application context, cancelling the previous toast so rapid calls
 * replace it instead of queueing.
 */
package com.mq.kiddo.mall.utils;

import android.widget.Toast;

import app.base.viewmodel.BaseApplication;

public class ToastUtil {
    private static Toast mToast;

    public static void showShortToast(String showStr){
        if (mToast!=null){
            mToast.cancel();
        }
        mToast = Toast.makeText(BaseApplication.application, showStr, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
