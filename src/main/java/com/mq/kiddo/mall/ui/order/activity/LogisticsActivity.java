/*
 * Shows package tracking for one tracking number: open stores it as the "trackNumber" extra,
 * initView reads it, and initData asks LogisticsViewModel to fetch the detail. The LiveData
 * observer registered in initView then chooses between the empty layout and the info layout, fills
 * the company name and number, and builds the trace list. That list is reversed, given a first
 * entry holding the receiver's full address, and has its first delivered entry flagged before it
 * is passed to LogisticsAdapter.
 */
package com.mq.kiddo.mall.ui.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.order.adapter.LogisticsAdapter;
import com.mq.kiddo.mall.ui.order.bean.LogisticsBean;
import com.mq.kiddo.mall.ui.order.viewmodel.LogisticsViewModel;
import com.mq.kiddo.mall.utils.ToastUtil;

import app.base.viewmodel.BaseViewModelActivity;
import app.util2.ToastExtKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class LogisticsActivity extends BaseViewModelActivity<LogisticsViewModel> {
    private LogisticsAdapter adapter;
    /**
     * Defaults to empty until initView replaces it with the intent value.
     */
    private String trackNumber = "";
    public static final Companion Companion = new Companion();

    public static void open(Context context, String trackNumber) {
        Companion.open(context, trackNumber);
    }

    private void initRecyclerView() {
        ((RecyclerView) findViewById(R.id.rv_logistics)).setLayoutManager(new LinearLayoutManager(this));
        adapter = new LogisticsAdapter(this, new ArrayList<>());
        adapter.bindToRecyclerView((RecyclerView) findViewById(R.id.rv_logistics));
    }

    private void requestLogisticsDetail(String trackNumber) {
        // Uses the trackNumber field set in initView, so it sends the intent value only if
        // initView has already run.
        getMViewModel().logisticsDetail(trackNumber);
    }

    private void showEmptyView(boolean showEmpty, boolean showInfo) {
        findViewById(R.id.layout_empty).setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        ((LinearLayout) findViewById(R.id.layout_info)).setVisibility(showInfo ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        super.initData();
        requestLogisticsDetail(trackNumber);
    }

    @Override
    public void initView() {
        super.initView();
        // String.valueOf turns a missing extra into the literal text "null", so the request is
        // still sent, with that string as the number.
        trackNumber = String.valueOf(getIntent().getStringExtra("trackNumber"));
        initRecyclerView();
        findViewById(R.id.tv_copy).setOnClickListener(v -> {
            // Copies whatever the number view currently shows, which is the value from the last
            // response rather than the intent extra.
            ToastExtKt.copyToClipboard(this, ((TextView) findViewById(R.id.tv_track_number)).getText().toString(), "");
            ToastUtil.showShortToast("复制成功");
        });
        getMViewModel().getLogisticsDetail().observe(this, bean -> {
            if (bean == null) {
                showEmptyView(true, false);
                return;
            }
            // Three outcomes: traces present shows the info layout only; no traces and both
            // company and number empty shows the empty layout only; no traces but a company or
            // number shows both, so the header stays visible above the empty notice.
            if (bean.getTraceDTOS() != null && bean.getTraceDTOS().size() > 0) {
                showEmptyView(false, true);
            } else if (TextUtils.isEmpty(bean.getCompanyName()) && TextUtils.isEmpty(bean.getTrackNumber())) {
                showEmptyView(true, false);
            } else {
                showEmptyView(true, true);
            }
            ((TextView) findViewById(R.id.tv_logistics_name)).setText(bean.getCompanyName());
            ((TextView) findViewById(R.id.tv_track_number)).setText(bean.getTrackNumber());
            List<LogisticsBean.LogisticsTraceBean> traceDTOS = bean.getTraceDTOS();
            if (traceDTOS != null && traceDTOS.size() > 0) {
                // Reverses in place, so the bean's own list is changed and later reused as the
                // adapter data.
                CollectionsKt.reverse(traceDTOS);
                // 收货地址作为第一条轨迹
                LogisticsBean.LogisticsTraceBean receiverTrace = new LogisticsBean.LogisticsTraceBean();
                receiverTrace.setAction("001");
                receiverTrace.setAcceptStation(bean.getReceiverProvinceName() + bean.getReceiverCityName()
                        + bean.getReceiverAreaName() + bean.getReceiverAddress());
                // Inserted after the reverse so the receiver address stays at index 0.
                traceDTOS.add(0, receiverTrace);
                // 标记第一条已签收的轨迹
                for (LogisticsBean.LogisticsTraceBean trace : traceDTOS) {
                    if (trace.isDelivered()) {
                        trace.setLastDeliverState(true);
                        break;
                    }
                }
            }
            // When there are no traces this passes the bean's null or empty list, clearing the
            // adapter.
            adapter.setNewData(traceDTOS);
        });
    }

    @Override
    public int layoutRes() {
        return R.layout.activity_logistics;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("物流详情");
    }

    @Override
    public Class<LogisticsViewModel> viewModelClass() {
        return LogisticsViewModel.class;
    }

    /**
     * open goes through this holder, so the "trackNumber" extra name here must match the key read
     * in initView.
     */
    public static final class Companion {
        public final void open(Context context, String trackNumber) {
            Intent intent = new Intent(context, LogisticsActivity.class);
            intent.putExtra("trackNumber", trackNumber);
            context.startActivity(intent);
        }

        private Companion() {
        }
    }
}
