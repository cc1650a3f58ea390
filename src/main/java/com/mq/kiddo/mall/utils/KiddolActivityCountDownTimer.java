/*
 * Android CountDownTimer that forwards each tick and the final finish to an optional
 * OnCountDownListener and does nothing when none is set. Timing comes from the millisInFuture and
 * countDownInterval passed to the superclass, and start() must be called before any callback
 * arrives.
 */
package com.mq.kiddo.mall.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;

public final class KiddolActivityCountDownTimer extends CountDownTimer {
    private final Context mContext;
    private OnCountDownListener onCountDownListener;

    public interface OnCountDownListener {
        void onFinish();

        void onTick(long millisUntilFinished);
    }

    public KiddolActivityCountDownTimer(Context context, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mContext = context;
    }

    public final OnCountDownListener getOnCountDownListener() {
        return onCountDownListener;
    }

    public final void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        // The listener can be replaced or cleared while the timer runs; each callback reads the
        // field once and uses that copy.
        this.onCountDownListener = onCountDownListener;
    }

    @Override
    public void onFinish() {
        OnCountDownListener onCountDownListener = this.onCountDownListener;
        if (onCountDownListener != null) {
            onCountDownListener.onFinish();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onTick(long millisUntilFinished) {
        OnCountDownListener onCountDownListener = this.onCountDownListener;
        if (onCountDownListener != null) {
            onCountDownListener.onTick(millisUntilFinished);
        }
    }
}
