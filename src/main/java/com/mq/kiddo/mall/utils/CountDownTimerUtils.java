package com.mq.kiddo.mall.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.mq.kiddo.mall.R;

/**
 * Resend-style countdown on a TextView. It is disabled and grey while ticking, then clickable
 * again with the login background on finish.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;

    /**
     * @param textView          The TextView
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setBackgroundResource(R.drawable.bg_button_login);

    }

    @Override
    public void onTick(long l) {
        mTextView.setClickable(false);
        mTextView.setTextColor(Color.GRAY);
        // Seconds are truncated, so 59999 ms shows 59.
        mTextView.setText(l / 1000 + " 秒后重新获取");
        mTextView.setBackgroundResource(R.drawable.bg_countdown);
        // Built from the plain text just set, so the span covers the current value.
        SpannableString mSpannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        // Blacks out the first two characters. For "59 秒..." that is the number; for "9 秒..." it
        // is the digit and the space.
        mSpannableString.setSpan(mForegroundColorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(mSpannableString);
    }
}
