/*
 * Confirms a submitted transfer and fills the review-time text with the day count from the Intent;
 * a missing "day" extra appears as null in that text.
 */
package com.mq.kiddo.mall.ui.main.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mq.kiddo.mall.R;

import app.base.viewmodel.BaseActivity;


public final class TransferSuccessActivity extends BaseActivity {
    @Override
    public int layoutRes() {
        return R.layout.activity_transfer_success;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((TextView) findViewById(R.id.tv_day)).setText("我们将在" + getIntent().getStringExtra("day") + "个工作日内完成审核，如打款无误我们将为您人工升级，请您留意短信通知");
    }
}
