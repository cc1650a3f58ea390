/*
 * Lists orders queried with status 2, page by page, binding each order's goods, pay price,
 * logistics action and confirm-receipt action. loadData builds the query and calls the view model,
 * whose order-list LiveData feeds loadSuccess. convertView binds each OrderListBean, and
 * setUpGoods adds one row per sub-order. Two routes restart from page 1: any OrderChangedBus post,
 * which this fragment makes itself after a successful confirm, and an OrderSearchEvent, which also
 * replaces searchKey. loadData advances the base class's page counter, so a fresh load must set it
 * to 1 first, as both routes do.
 */
package com.mq.kiddo.mall.ui.order.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import app.base.viewmodel.BaseListFragment;
import app.dialog.BaseConvertDialog;
import app.dialog.ConfirmDialog;
import app.util2.ToastUtils;
import com.google.gson.Gson;
import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.MainActivity;
import com.mq.kiddo.mall.ui.order.activity.LogisticsActivity;
import com.mq.kiddo.mall.ui.order.activity.MultipleLogisticsPackageActivity;
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity;
import com.mq.kiddo.mall.ui.order.bean.LogisticsOrderInfoEntity;
import com.mq.kiddo.mall.ui.order.event.OrderSearchEvent;
import com.mq.kiddo.mall.ui.order.repository.OrderListBean;
import com.mq.kiddo.mall.ui.order.repository.PreSale;
import com.mq.kiddo.mall.ui.order.repository.SubOrder;
import com.mq.kiddo.mall.ui.order.viewmodel.OrderChangedBus;
import com.mq.kiddo.mall.ui.order.viewmodel.WaitReceiveViewModel;
import com.mq.kiddo.mall.utils.AppUtils;
import com.mq.kiddo.mall.utils.DateUtils;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.TextFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class WaitReceiveFragment extends BaseListFragment<OrderListBean, WaitReceiveViewModel> {
    /**
     * Handle returned by show() in showConfirmDialog; the confirm listener dismisses through it,
     * so it refers to the most recently shown dialog.
     */
    private BaseConvertDialog confirmDialog;
    /**
     * Empty means no keyword filter: loadData then leaves keyWord out of the query instead of
     * sending an empty string.
     */
    private String searchKey = "";

    @Override
    public Class<WaitReceiveViewModel> viewModelClass() {
        return WaitReceiveViewModel.class;
    }

    @Override
    public View setEmptyView() {
        View inflate = View.inflate(getActivity(), R.layout.empty_my_order, null);
        ((Button) inflate.findViewById(R.id.btn_go_main)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });
        return inflate;
    }

    @SuppressLint({"SetTextI18n"})
    private final void setUpGoods(LinearLayout linearLayout, List<SubOrder> list, final long payTime, final String tradeMode) {
        String spec;
        if (linearLayout != null) {
            // The same container is rebound when a list row is reused, so the old goods rows must
            // be removed before new ones are added.
            linearLayout.removeAllViews();
        }
        for (SubOrder subOrder : list) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_order_list_good, linearLayout, false);
            ImageView ivGoodImage = inflate.findViewById(R.id.iv_good_image);
            TextView tvGoodName = inflate.findViewById(R.id.tv_good_name);
            TextView tvSpecValues = inflate.findViewById(R.id.tv_spec_values);
            TextView tvAmount = inflate.findViewById(R.id.tv_amount);
            TextView tvPrice = inflate.findViewById(R.id.tv_price);
            TextView tvPresale = inflate.findViewById(R.id.tv_presale);
            Glide.with(this).load(subOrder.getSkuResources()).apply(new RequestOptions().placeholder(R.drawable.ic_default_good)).into(ivGoodImage);
            // Item type "2" gets an inline give-away icon before the name; setText("") resets the
            // text so the appends start from empty.
            if (Objects.equals(subOrder.getItemType(), "2")) {
                tvGoodName.setText("");
                tvGoodName.append(LightSpanString.getImageString(requireContext(), subOrder.getItemName(), R.drawable.ic_give_away));
                tvGoodName.append(" " + subOrder.getItemName());
            } else {
                tvGoodName.setText(subOrder.getItemName());
            }
            CharSequence skuSpecification = subOrder.getSkuSpecification();
            if (!(skuSpecification == null || skuSpecification.length() == 0)) {
                StringBuffer stringBuffer = new StringBuffer();
                try {
                    // The spec is parsed as a JSON object and only its values are shown, joined by
                    // commas with none after the last; for example {"color":"red","size":"M"} can
                    // give "red,M". The order follows HashMap iteration, not the JSON text. Any
                    // exception leaves whatever was appended so far, possibly nothing.
                    Object map = new Gson().fromJson(subOrder.getSkuSpecification(), HashMap.class);
                    List<Pair<String, String>> pairs = MapsKt.toList((Map) map);
                    int size = pairs.size();
                    for (int i = 0; i < size; i++) {
                        String value = pairs.get(i).getSecond();
                        if (i == pairs.size() - 1) {
                            spec = value;
                        } else {
                            spec = value + ",";
                        }
                        stringBuffer.append(spec);
                    }
                } catch (Exception unused) {
                }
                tvSpecValues.setText(stringBuffer);
            }
            tvAmount.setText(new StringBuilder().append('x').append(subOrder.getAmount()).toString());
            tvPrice.setText(LightSpanString.getMoneyString("￥" + TextFormat.formatDoubleTwoDecimal(subOrder.getExtension().getACTUALLY_PRICE() / 100), 12.0f, 16.0f, 12.0f));
            PreSale pre_sale = subOrder.getExtension().getPRE_SALE();
            Integer isPresale;
            int presaleFlag;
            // A missing PRE_SALE or a null isPresale counts as flag 0, which hides the presale
            // label.
            if (pre_sale != null && (isPresale = pre_sale.isPresale()) != null) {
                presaleFlag = isPresale.intValue();
            } else {
                presaleFlag = 0;
            }
            if (presaleFlag == 1) {
                tvPresale.setVisibility(View.VISIBLE);
                PreSale pre_sale2 = subOrder.getExtension().getPRE_SALE();
                // A null or non-positive deliveryTime falls back to payTime plus deliveryDay whole
                // days, with a missing deliveryDay counted as 0. For example, deliveryDay 3 adds
                // 3*24*3600*1000 = 259,200,000 ms. The multiplication starts from a long, so it
                // cannot overflow int.
                if ((pre_sale2 != null ? pre_sale2.getDeliveryTime() : null) == null || subOrder.getExtension().getPRE_SALE().getDeliveryTime() <= 0) {
                    // No fixed delivery time: count the delivery days from the payment time
                    long deliveryDays = 0L;
                    PreSale pre_sale3 = subOrder.getExtension().getPRE_SALE();
                    if (pre_sale3 != null) {
                        Long deliveryDay = pre_sale3.getDeliveryDay();
                        if (deliveryDay != null) {
                            deliveryDays = deliveryDay;
                        }
                    }
                    tvPresale.setText(new StringBuilder().append(DateUtils.getDateToString(deliveryDays * 24 * 3600 * 1000 + payTime, "MM月dd日")).append("开始发货").toString());
                } else {
                    // Otherwise deliveryTime itself is formatted as the start date, and payTime is
                    // ignored.
                    tvPresale.setText(new StringBuilder().append(DateUtils.getDateToString(subOrder.getExtension().getPRE_SALE().getDeliveryTime(), "MM月dd日")).append("开始发货").toString());
                }
            } else {
                tvPresale.setVisibility(View.GONE);
            }
            // The refund label belongs to this freshly inflated item, so its state depends only on
            // this SubOrder.
            setupRefundStatus(subOrder, inflate.findViewById(R.id.tv_refund));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = AppUtils.dp2px(requireContext(), 12.0f);
            if (linearLayout != null) {
                linearLayout.addView(inflate, layoutParams);
            }
        }
    }

    @Override
    public void convertView(BaseViewHolder baseViewHolder, final OrderListBean orderListBean) {
        baseViewHolder.setVisible(R.id.iv_groupon, Objects.equals(orderListBean.getTradeMode(), "GROUPON"));
        LinearLayout linearLayout = baseViewHolder.getView(R.id.ll_good_container);
        List<SubOrder> subOrders = orderListBean.getSubOrders();
        Long payTime = orderListBean.getPayTime();
        // A null payTime becomes 0, so day-counted presale dates are then measured from the epoch.
        setUpGoods(linearLayout, subOrders, payTime != null ? payTime.longValue() : 0, orderListBean.getTradeMode());
        baseViewHolder.setText(R.id.tv_order_number, new StringBuilder().append("订单编号：").append(orderListBean.getOrderId()).toString());
        StringBuilder append = new StringBuilder().append('￥');
        Double payPrice = orderListBean.getOrderPrice().getPayPrice();
        // payPrice is divided by 100 before formatting, so 12345.0 gives 123.45; a null price is
        // shown as 0.
        baseViewHolder.setText(R.id.tv_pay_price, LightSpanString.getMoneyString(append.append(TextFormat.formatDoubleTwoDecimal((payPrice != null ? payPrice.doubleValue() : 0.0d) / 100)).toString(), 12.0f, 16.0f, 12.0f));
        baseViewHolder.getView(R.id.tv_order_number).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // Tapping the order number copies the order id and confirms the copy with a toast.
                ToastUtils.copyToClipboard(WaitReceiveFragment.this.requireContext(), orderListBean.getOrderId(), orderListBean.getOrderId());
                ToastUtils.showToast(WaitReceiveFragment.this.requireContext(), "复制成功");
            }
        });
        baseViewHolder.getView(R.id.tv_logistics).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // Only starts the request; the screen to open is chosen by the
                // getLogisticsOrderInfo observer in initView.
                WaitReceiveFragment.this.getMViewModel().getLogisticsPackageInfo(orderListBean.getOrderId());
            }
        });
        baseViewHolder.getView(R.id.tv_confirm_receive).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                WaitReceiveFragment.this.showConfirmDialog(orderListBean.getOrderId());
            }
        });
    }

    @Override
    public int setItemLayoutId() {
        return R.layout.item_order_wait_receive;
    }

    @Override
    public void initView() {
        super.initView();
        // Every post on the bus, including the one made after a successful confirm, restarts at
        // page 1 and reloads.
        OrderChangedBus.Companion.getInstance().register(this, l -> {
            setMCurrentPage(1);
            loadData();
        });
        setOnItemClickListener((adapter, view, i) ->
                OrderDetailActivity.Companion.open(getContext(), ((OrderListBean) getMDatas().get(i)).getOrderId()));
        WaitReceiveViewModel mViewModel = getMViewModel();
        mViewModel.getOrderList().observe(this, new Observer<ArrayList<OrderListBean>>() {
            @Override // androidx.lifecycle.Observer
            public final void onChanged(ArrayList<OrderListBean> list) {
                WaitReceiveFragment.this.loadSuccess(list);
            }
        });
        mViewModel.getConfirmOrderData().observe(this, new Observer<ApiResult<Object>>() {
            @Override // androidx.lifecycle.Observer
            public final void onChanged(ApiResult<Object> apiResult) {
                // A 200 code posts the current time to OrderChangedBus, which triggers the reload
                // registered above; any other code shows the server message.
                if (apiResult.getCode() == 200) {
                    OrderChangedBus.Companion.getInstance().post(System.currentTimeMillis());
                    return;
                }
                ToastUtils.showToast(WaitReceiveFragment.this.requireContext(), apiResult.getMessage());
            }
        });
        mViewModel.getLogisticsOrderInfo().observe(this, new Observer<LogisticsOrderInfoEntity>() {
            @Override // androidx.lifecycle.Observer
            public final void onChanged(LogisticsOrderInfoEntity logisticsOrderInfoEntity) {
                // A null result or a packageCount of 0 or 1 opens the single tracking screen with
                // the track number, or "" if it is missing. Two or more packages open the package
                // list by order id.
                if (logisticsOrderInfoEntity == null || logisticsOrderInfoEntity.getPackageCount() <= 1) {
                    String trackNumber;
                    if (logisticsOrderInfoEntity == null || (trackNumber = logisticsOrderInfoEntity.getTrackNumber()) == null) {
                        trackNumber = "";
                    }
                    LogisticsActivity.Companion.open(WaitReceiveFragment.this.requireContext(), trackNumber);
                    return;
                }
                MultipleLogisticsPackageActivity.Companion.open(WaitReceiveFragment.this.requireContext(), logisticsOrderInfoEntity.getOrderId());
            }
        });
    }

    @Override
    public void loadData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // Status 2 is the fixed filter for every page this fragment requests.
        hashMap.put("status", 2);
        int mCurrentPage = getMCurrentPage();
        // Post-increment: the request uses the counter's current value and the next call asks for
        // the following page; for example, counter 1 sends currentPage 1 and leaves 2.
        setMCurrentPage(mCurrentPage + 1);
        hashMap.put("currentPage", Integer.valueOf(mCurrentPage));
        hashMap.put("pageSize", Integer.valueOf(getMPageSize()));
        hashMap.put("keyWord", this.searchKey);
        if (this.searchKey.length() == 0) {
            hashMap.remove("keyWord");
        }
        getMViewModel().getOrderList(hashMap);
    }

    /**
     * Hides the label first, then shows one text for refundStatus 1 and another for 2. Any other
     * status or a null SubOrder leaves the label hidden.
     */
    private final void setupRefundStatus(SubOrder subOrder, TextView textView) {
        boolean isRefunded = true;
        textView.setVisibility(View.GONE);
        if (subOrder != null && subOrder.getRefundStatus() == 1) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("退款中");
        }
        if (subOrder == null || subOrder.getRefundStatus() != 2) {
            isRefunded = false;
        }
        if (isRefunded) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("退款成功");
        }
    }

    /**
     * On confirm, sends the order id to confirmOrder and dismisses the dialog; the outcome arrives
     * through the getConfirmOrderData observer in initView.
     */
    private final void showConfirmDialog(final String orderId) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.message = "要确认收货吗？";
        dialog.confirmListener = new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("orderId", orderId);
                WaitReceiveFragment.this.getMViewModel().confirmOrder(hashMap);
                WaitReceiveFragment.this.confirmDialog.dismiss();
            }
        };
        this.confirmDialog = dialog.show(getChildFragmentManager());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(OrderSearchEvent orderSearchEvent) {
        this.searchKey = orderSearchEvent.getSearch();
        // Before the first lazy load nothing is fetched, but the new searchKey is still used
        // whenever loadData next runs. Otherwise the list shows loading and restarts at page 1.
        if (getLazyLoaded()) {
            showLoading();
            setMCurrentPage(1);
            loadData();
        }
    }
}
