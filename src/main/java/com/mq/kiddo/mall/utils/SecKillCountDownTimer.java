/*
 * A countdown timer that rewrites a TextView on every tick with a label and the time left until a
 * sale starts or ends. The super constructor sets the total duration and the tick interval. Each
 * tick asks DateUtils whether the current time lies between the start and end times, which picks
 * the label and the target time. DateUtils then writes the remaining time into the view in the
 * given color. When the countdown completes, the registered listener, if any, is told.
 */
package com.mq.kiddo.mall.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public final class SecKillCountDownTimer extends CountDownTimer {
    private SecKillCountDownListener onSecKillCountDownListener;
    private final TextView mTextView;
    private final Context mContext;
    private final long mStartTime;
    private final long mEndTime;
    private final int mColorId;

    /**
     * millisInFuture and countDownInterval only set the tick schedule; the shown time comes from
     * the start and end fields and the clock, not from millisUntilFinished.
     */
    public SecKillCountDownTimer(Context context, TextView textView, long startTime, long endTime,
            long millisInFuture, long countDownInterval, int colorId) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        mContext = context;
        mStartTime = startTime;
        mEndTime = endTime;
        mColorId = colorId;
    }

    public final SecKillCountDownTimer.SecKillCountDownListener getOnSecKillCountDownListener() {
        return this.onSecKillCountDownListener;
    }

    @Override
    public void onFinish() {
        // Without a listener, finishing has no effect and the text keeps the value from the last
        // tick.
        if (this.onSecKillCountDownListener != null) {
            SecKillCountDownListener listener = this.onSecKillCountDownListener;
            listener.countDownFinish();
        }

    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onTick(long millisUntilFinished) {
        // Set on every tick, so the view stays unclickable while the countdown is shown.
        mTextView.setClickable(false);
        // count down to the end while the sale runs, otherwise to its start
        Boolean isBetween = DateUtils.isBetweenTime(mStartTime, mEndTime);
        long endTime;
        if (isBetween) {
            // Cleared before appending so each tick replaces the previous label and time instead
            // of adding to them.
            mTextView.setText("");
            mTextView.append(LightSpanString.getTextSizeString("限时抢购还剩：", 10.0F));
            endTime = mEndTime;
        } else {
            mTextView.setText("");
            mTextView.append(LightSpanString.getTextSizeString("距开始还剩：", 10.0F));
            endTime = mStartTime;
        }

        // The target and the current time are passed as strings, and DateUtils adds the
        // remaining-time text after the label appended above.
        DateUtils.getDistanceTimeText(
                String.valueOf(endTime),
                String.valueOf(System.currentTimeMillis()),
                mTextView,
                ContextCompat.getColor(mContext, mColorId));
    }

    public final void setOnSecKillCountDownListener(SecKillCountDownTimer.SecKillCountDownListener successListener) {
        this.onSecKillCountDownListener = successListener;
    }

    public interface SecKillCountDownListener {
        void countDownFinish();
    }
}
