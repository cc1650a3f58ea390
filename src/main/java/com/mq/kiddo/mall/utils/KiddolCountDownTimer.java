/*
 * Runs a resend countdown on a TextView. Each tick disables the view, greys it and shows the
 * remaining seconds with the number tinted. onFinish restores the prompt text, clickability and
 * colour.
 */
package com.mq.kiddo.mall.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mq.kiddo.mall.R;

public final class KiddolCountDownTimer extends CountDownTimer {
    private final TextView mTextView;
    private final Context mContext;
    /**
     * millisInFuture    倒计时的总时长(毫秒)
     * countDownInterval 时间间隔(毫秒)
     */
    public KiddolCountDownTimer(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        mContext = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        //设置不可点击
        mTextView.setClickable(false);
        // Each tick resets the grey, because onFinish switches the colour back.
        mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
        //设置倒计时时间
        int second = (int) ((millisUntilFinished + 100) / 1000);
        mTextView.setText(second + "秒后重新获取");
        //设置样式
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_40));
        // The tint covers only the leading digits: one character for 0–9 and two for 10–99. A
        // three-digit count would tint just its first two.
        spannableString.setSpan(colorSpan, 0, second < 10 ? 1 : 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Replaces the plain text set above with the spanned copy of the same string.
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("点击重新获取");
        mTextView.setClickable(true);
        mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.text_14));
    }
}
