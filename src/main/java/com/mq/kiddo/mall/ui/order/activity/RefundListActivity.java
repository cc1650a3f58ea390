/*
 * Lists the current user's refund orders page by page. loadData sends the buyer id from Setting,
 * the page size and the current page to the view model, then advances the page counter; each
 * result goes to loadSuccess. A RefundOrderListChangeEvent on the LiveDataBus resets to page 1 and
 * reloads. Tapping a row opens NewRefundDetailActivity for that row's refund order id. convertView
 * fills each row from the refund and its sub order and picks the type and status texts from their
 * codes.
 */
package com.mq.kiddo.mall.ui.order.activity;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.order.bean.RefundListBean;
import com.mq.kiddo.mall.ui.order.event.RefundOrderListChangeEvent;
import com.mq.kiddo.mall.ui.order.viewmodel.RefundListViewModel;
import com.mq.kiddo.mall.utils.LiveDataBus;
import com.mq.kiddo.mall.utils.Setting;
import com.mq.kiddo.mall.utils.TextFormat;

import app.base.viewmodel.BaseRecyclerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class RefundListActivity extends BaseRecyclerActivity<RefundListBean, RefundListViewModel> {
    /**
     * Any refund list change resets paging to page 1 and reloads, so requests start over from the
     * first page.
     */
    private static final void onRefundListChanged(RefundListActivity activity, RefundOrderListChangeEvent refundOrderListChangeEvent) {
        activity.setMCurrentPage(1);
        activity.loadData();
    }

    private static final void onRefundListResult(RefundListActivity activity, ArrayList list) {
        activity.loadSuccess(list);
    }

    private static final void onRefundItemClick(RefundListActivity activity, BaseQuickAdapter adapter, View view, int i) {
        // The click position indexes getMDatas to pick the refund order whose id is opened.
        NewRefundDetailActivity.Companion.open(activity, activity.getMDatas().get(i).getRefundOrderId());
    }

    @Override
    public void convertView(BaseViewHolder baseViewHolder, RefundListBean t) {
        // Image, name and spec are all read from the refund's nested sub order.
        Glide.with(this).load(t.getSubOrderDTO().getSkuResources()).into((ImageView) baseViewHolder.getView(R.id.iv_resource));
        baseViewHolder.setText(R.id.tv_refund_order_id, "退单号：" + t.getRefundOrderId());
        baseViewHolder.setText(R.id.tv_name, t.getSubOrderDTO().getItemName());
        // The spec JSON is parsed into a map, and only its values are joined with commas in the
        // map's iteration order: {"color":"red","size":"M"} shows red,M, with no comma after the
        // last value.
        Object specMap = new Gson().fromJson(t.getSubOrderDTO().getSkuSpecification(), HashMap.class);
        List list = MapsKt.toList((Map) specMap);
        StringBuffer buffer = new StringBuffer();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            buffer.append(i == list.size() - 1 ? (String) ((Pair) list.get(i)).getSecond()
                    : (String) ((Pair) list.get(i)).getSecond() + ",");
        }
        baseViewHolder.setText(R.id.tv_spec, buffer);
        StringBuilder builder = new StringBuilder().append('¥');
        Double refundAmount = t.getRefundAmount();
        double d = refundAmount != null ? refundAmount.doubleValue() : 0.0;
        // Amounts are divided by 100 before formatting, so 1250 becomes 12.5; a null amount counts
        // as 0.
        double d1 = 100;
        baseViewHolder.setText(R.id.tv_amount, builder.append(TextFormat.formatDoubleTwoDecimal(d / d1)).toString());
        // The type and status fields are blanked first because the holder may still show an
        // earlier row; codes not handled below return with these blanks.
        baseViewHolder.setText(R.id.tv_type, "");
        baseViewHolder.setText(R.id.tv_status, "");
        baseViewHolder.setText(R.id.tv_status_desc, "");
        // Both types share the texts for statuses 1, 2 and 6. Only type "1" also treats 5 like 1
        // and has a text for 7.
        if (Objects.equals(t.getType(), "0")) {
            baseViewHolder.setText(R.id.tv_type, "仅退款");
            switch (t.getStatus()) {
                case "1":
                    baseViewHolder.setText(R.id.tv_status, "退款中");
                    baseViewHolder.setText(R.id.tv_status_desc, "专属客服正在为您处理");
                    return;
                case "2":
                    baseViewHolder.setText(R.id.tv_status, "退款关闭");
                    baseViewHolder.setText(R.id.tv_status_desc, "退款已关闭");
                    return;
                // Statuses 3 and 4 break out of the switch to reach the success text after it;
                // every other case returns.
                case "3":
                case "4":
                    break;
                case "6":
                    baseViewHolder.setText(R.id.tv_status, "退款拒绝");
                    String rejectReason = t.getRejectReason();
                    baseViewHolder.setText(R.id.tv_status_desc, rejectReason == null ? "" : rejectReason);
                    return;
                default:
                    return;
            }
        } else if (Objects.equals(t.getType(), "1")) {
            baseViewHolder.setText(R.id.tv_type, "退货退款");
            switch (t.getStatus()) {
                case "1":
                case "5":
                    baseViewHolder.setText(R.id.tv_status, "退款中");
                    baseViewHolder.setText(R.id.tv_status_desc, "专属客服正在为您处理");
                    return;
                case "2":
                    baseViewHolder.setText(R.id.tv_status, "退款关闭");
                    baseViewHolder.setText(R.id.tv_status_desc, "退款已关闭");
                    return;
                case "3":
                case "4":
                    break;
                case "6":
                    baseViewHolder.setText(R.id.tv_status, "退款拒绝");
                    String rejectReason = t.getRejectReason();
                    baseViewHolder.setText(R.id.tv_status_desc, rejectReason == null ? "" : rejectReason);
                    return;
                case "7":
                    baseViewHolder.setText(R.id.tv_status, "待退回商品");
                    baseViewHolder.setText(R.id.tv_status_desc, "请退回商品并填写退回物流");
                    return;
                default:
                    return;
            }
        } else {
            // Any type other than "0" or "1" keeps the blank type and status texts.
            return;
        }
        // Statuses 3 and 4 show the refunded amount
        baseViewHolder.setText(R.id.tv_status, "退款成功");
        Double refundAmount1 = t.getRefundAmount();
        double doubleValue = refundAmount1 != null ? refundAmount1.doubleValue() : 0.0;
        // Reuses d1, so this text shows the same converted amount as the amount column.
        baseViewHolder.setText(R.id.tv_status_desc, "退款成功￥" + TextFormat.formatDoubleTwoDecimal(doubleValue / d1));
    }

    @Override
    public void initView() {
        super.initView();
        setToolbarTitle("售后退款");
        // Registered with this activity, so change events posted elsewhere reload the list from
        // page 1.
        LiveDataBus.Companion.getInstance().register(this, RefundOrderListChangeEvent.class, event -> onRefundListChanged(this, event));
        getMViewModel().getRefundListResult().observe(this, list -> onRefundListResult(this, list));
        getMAdapter().setOnItemClickListener((adapter, view, i) -> onRefundItemClick(this, adapter, view, i));
    }

    @Override
    public void loadData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("buyerId", Setting.INSTANCE.getUserInfo().getUserId());
        // The page sent is the counter's value before the increment below.
        hashMap.put("pageSize", Integer.valueOf(getMPageSize()));
        hashMap.put("currentPage", Integer.valueOf(getMCurrentPage()));
        // The counter advances right after the request is built. After a reset to 1, this request
        // asks for page 1 and the next load asks for page 2.
        setMCurrentPage(getMCurrentPage() + 1);
        hashMap.put("isHide", 0);
        getMViewModel().getRefundOrderList(hashMap);
    }

    @Override
    public int setItemLayoutId() {
        return R.layout.item_refund_list;
    }

    @Override
    public Class<RefundListViewModel> viewModelClass() {
        return RefundListViewModel.class;
    }
}
