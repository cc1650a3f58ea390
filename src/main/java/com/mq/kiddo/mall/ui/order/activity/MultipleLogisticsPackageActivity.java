/*
 * Shows the delivery packages of one order. The static open method puts the order id into an
 * intent. initView reads that id back, builds the list and observes the view model's logistics
 * result, and initData asks the view model to query packages for the id. When a non-empty list
 * arrives, the header shows the package count and the adapter takes the list. Tapping a package
 * that has a delivery order id opens LogisticsActivity for it.
 */
package com.mq.kiddo.mall.ui.order.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.order.adapter.MultiplePackageAdapter;
import com.mq.kiddo.mall.ui.order.adapter.OnPackageItemClickListener;
import com.mq.kiddo.mall.ui.order.bean.LogisticsPackageEntity;
import com.mq.kiddo.mall.ui.order.viewmodel.MultipleLogisticsPackageViewModel;

import app.base.viewmodel.BaseViewModelActivity;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MultipleLogisticsPackageActivity extends BaseViewModelActivity<MultipleLogisticsPackageViewModel> {
    /**
     * Holds the intent-building open helper; the public static open below only forwards to it.
     */
    public static final Companion Companion = new Companion(null);

    public static void open(Context context, String orderId) {
        Companion.open(context, orderId);
    }
    private MultiplePackageAdapter mAdapter;
    /**
     * Starts empty and is set in initView from the "orderId" extra; initData sends whatever it
     * holds at that moment.
     */
    private String orderId = "";

    private final void initRecyclerView() {
        ((RecyclerView) findViewById(R.id.recycler_package)).setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list and is kept in mAdapter so onLogisticsResult can
        // later replace its data.
        MultiplePackageAdapter multiplePackageAdapter = new MultiplePackageAdapter(new ArrayList());
        this.mAdapter = multiplePackageAdapter;
        multiplePackageAdapter.setOnPackageItemClickListener(new OnPackageItemClickListener() {
            @Override
            public void onPackageItemClick(LogisticsPackageEntity item) {
                // Packages without a delivery order id ignore the tap instead of opening
                // LogisticsActivity with an empty id.
                if (TextUtils.isEmpty(item.getDeliveryOrderId())) {
                    return;
                }
                LogisticsActivity.Companion.open(MultipleLogisticsPackageActivity.this, item.getDeliveryOrderId());
            }
        });
        ((RecyclerView) findViewById(R.id.recycler_package)).setAdapter(this.mAdapter);
    }

    @Override
    public void initData() {
        getMViewModel().queryLogistics(this.orderId);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initView() {
        // String.valueOf turns a missing extra into the text "null", so orderId is never null
        // here.
        this.orderId = String.valueOf(getIntent().getStringExtra("orderId"));
        setToolbarTitle("查看物流");
        initRecyclerView();
        getMViewModel().getLogisticsResult().observe(this, list -> onLogisticsResult(this, list));
    }

    private static final void onLogisticsResult(MultipleLogisticsPackageActivity activity, List list) {
        // A null or empty result leaves the package count text and the current list untouched.
        if (list == null || list.isEmpty()) {
            return;
        }
        ((TextView) activity.findViewById(R.id.tv_package_num)).setText(CommonUtils.newBuilderOf("已为您拆分成 ").append(list.size()).append(" 个包裹发出").toString());
        activity.mAdapter.setNewData(list);
    }

    @Override
    public int layoutRes() {
        return R.layout.activity_multiple_logistics_package;
    }

    @Override
    public Class<MultipleLogisticsPackageViewModel> viewModelClass() {
        return MultipleLogisticsPackageViewModel.class;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void open(Context context, String orderId) {
            Intent intent = new Intent(context, MultipleLogisticsPackageActivity.class);
            intent.putExtra("orderId", orderId);
            context.startActivity(intent);
        }
    }
}
