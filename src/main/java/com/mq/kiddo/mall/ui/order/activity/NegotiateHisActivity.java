/*
 * Lists the negotiation history of one refund order on a recycler screen that does not page.
 * initView reads the refund order id from the "id" extra and routes the view model's result into
 * loadSuccess, and loadData sends that id as refundOrderId. Each row gets an operator name, a
 * formatted creation time and a colored marker for two user types. It also gets a container
 * rebuilt with one text line for each detail field that is present.
 */
package com.mq.kiddo.mall.ui.order.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.order.bean.NegotiateHisBean;
import com.mq.kiddo.mall.ui.order.bean.RefundOperateRecordDetailsDTO;
import com.mq.kiddo.mall.ui.order.viewmodel.NegotiateHisViewModel;
import com.mq.kiddo.mall.utils.DateUtils;

import app.base.viewmodel.BaseRecyclerActivity;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class NegotiateHisActivity extends BaseRecyclerActivity<NegotiateHisBean, NegotiateHisViewModel> {
    /**
     * Empty means no id was passed, and loadData then sends no query.
     */
    private String refundOrderId = "";

    /**
     * Rebuilds a row's detail area from one DTO, adding a labelled line for each field that is
     * present, in this order: operate content, type, amount, reason, description, reject
     * explanation, logistics company, delivery order id, return address and close reason.
     */
    @SuppressLint("SetTextI18n")
    private final void initContainer(LinearLayout linearLayout, RefundOperateRecordDetailsDTO refundOperateRecordDetailsDTO) {
        // Clearing first matters because rows are recycled; without it, lines from an earlier
        // record would stay and new ones would be appended below them.
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
        // A null DTO skips every block and leaves an empty container.
        if (refundOperateRecordDetailsDTO != null && !TextUtils.isEmpty(refundOperateRecordDetailsDTO.getOperateContent())) {
            initTextView(linearLayout).setText(refundOperateRecordDetailsDTO.getOperateContent());
        }
        if (refundOperateRecordDetailsDTO != null && !TextUtils.isEmpty(refundOperateRecordDetailsDTO.getType())) {
            // Only "0" picks the first label; any other non-empty type value shows the second one.
            initTextView(linearLayout).setText(Objects.equals(refundOperateRecordDetailsDTO.getType(), "0") ? "退款类型：仅退款" : "退款类型：退货退款");
        }
        // The amount line is added whenever the amount is non-null, even when it is zero. Its text
        // is filled through CommonUtils.setFormattedRatioText with the raw amount, 100 and the
        // labelled builder, instead of through setText.
        if ((refundOperateRecordDetailsDTO == null ? null : refundOperateRecordDetailsDTO.getRefundAmount()) != null) {
            TextView amountView = initTextView(linearLayout);
            StringBuilder newBuilderOf = CommonUtils.newBuilderOf("退款金额：¥");
            Double refundAmount = refundOperateRecordDetailsDTO.getRefundAmount();
            CommonUtils.setFormattedRatioText(refundAmount == null ? 0.0d : refundAmount.doubleValue(), 100, newBuilderOf, amountView);
        }
        if (refundOperateRecordDetailsDTO != null && !TextUtils.isEmpty(refundOperateRecordDetailsDTO.getContent())) {
            initTextView(linearLayout).setText(CommonUtils.newBuilderOf("退款原因：").append(refundOperateRecordDetailsDTO.getContent()).toString());
        }
        if (refundOperateRecordDetailsDTO != null && !TextUtils.isEmpty(refundOperateRecordDetailsDTO.getRefundExplain())) {
            initTextView(linearLayout).setText(CommonUtils.newBuilderOf("退款描述：").append(refundOperateRecordDetailsDTO.getRefundExplain()).toString());
        }
        if (refundOperateRecordDetailsDTO != null && !TextUtils.isEmpty(refundOperateRecordDetailsDTO.getRejectExplain())) {
            initTextView(linearLayout).setText(CommonUtils.newBuilderOf("拒绝说明：").append(refundOperateRecordDetailsDTO.getRejectExplain()).toString());
        }
        if (refundOperateRecordDetailsDTO != null && !TextUtils.isEmpty(refundOperateRecordDetailsDTO.getLogisticsCompany())) {
            initTextView(linearLayout).setText(CommonUtils.newBuilderOf("物流公司：").append(refundOperateRecordDetailsDTO.getLogisticsCompany()).toString());
        }
        if (refundOperateRecordDetailsDTO != null && !TextUtils.isEmpty(refundOperateRecordDetailsDTO.getDeliveryOrderId())) {
            initTextView(linearLayout).setText(CommonUtils.newBuilderOf("物流单号：").append(refundOperateRecordDetailsDTO.getDeliveryOrderId()).toString());
        }
        if (refundOperateRecordDetailsDTO != null && !TextUtils.isEmpty(refundOperateRecordDetailsDTO.getSalesReturnAddress())) {
            initTextView(linearLayout).setText(CommonUtils.newBuilderOf("退货地址：").append(refundOperateRecordDetailsDTO.getSalesReturnAddress()).toString());
        }
        if (refundOperateRecordDetailsDTO != null && !TextUtils.isEmpty(refundOperateRecordDetailsDTO.getCloseReason())) {
            initTextView(linearLayout).setText(CommonUtils.newBuilderOf("关闭原因：").append(refundOperateRecordDetailsDTO.getCloseReason()).toString());
        }
    }

    /**
     * Creates a line with 13sp text that fills the width and wraps its height. With a null
     * container the view is still returned, but nothing is shown.
     */
    private final TextView initTextView(LinearLayout linearLayout) {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.parseColor("#404040"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (linearLayout != null) {
            linearLayout.addView(textView, layoutParams);
        }
        return textView;
    }

    @Override
    public void convertView(BaseViewHolder baseViewHolder, NegotiateHisBean bean) {
        // A null user type becomes empty and so matches neither branch below.
        String userType = bean.getUserType();
        if (userType == null) {
            userType = "";
        }
        View view;
        // Only user types "1" and "2" recolor the operate marker; any other value leaves its
        // background as it was.
        if (Objects.equals(userType, "1")) {
            view = baseViewHolder.getView(R.id.view_operate);
            view.setBackgroundColor(Color.parseColor("#FA550A"));
        } else if (Objects.equals(userType, "2")) {
            view = baseViewHolder.getView(R.id.view_operate);
            view.setBackgroundColor(Color.parseColor("#3E45AE"));
        }
        String operateName = bean.getOperateName();
        if (operateName == null) {
            operateName = "";
        }
        baseViewHolder.setText(R.id.tv_operate_name, operateName);
        Long gmtCreate = bean.getGmtCreate();
        // A missing creation time is passed as 0 and formatted with the same pattern as real
        // times.
        baseViewHolder.setText(R.id.tv_operate_time, DateUtils.getDateToString(gmtCreate == null ? 0L : gmtCreate.longValue(), "yyyy-MM-dd HH:mm:ss"));
        // The detail lines come from the nested DTO, and a null DTO yields an empty container.
        initContainer((LinearLayout) baseViewHolder.getView(R.id.ll_container), bean.getRefundOperateRecordDetailsDTO());
    }

    @Override
    public void initView() {
        super.initView();
        setToolbarTitle("协商历史");
        // The refund order id arrives as the "id" extra; null is stored as empty so loadData can
        // test its length.
        String stringExtra = getIntent().getStringExtra("id");
        if (stringExtra == null) {
            stringExtra = "";
        }
        this.refundOrderId = stringExtra;
        // Each history result is handed whole to loadSuccess.
        getMViewModel().getNegotiateHisResult().observe(this, list -> onNegotiateHisResult(this, list));
    }

    private static final void onNegotiateHisResult(NegotiateHisActivity activity, ArrayList list) {
        activity.loadSuccess(list);
    }

    /**
     * Paging is off, so the full history is expected from the single query in loadData.
     */
    @Override
    public boolean isLoadMoreEnable() {
        return false;
    }

    @Override
    public void loadData() {
        // With no refund order id, the method returns before building a query.
        if (this.refundOrderId.length() == 0) {
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("refundOrderId", this.refundOrderId);
        getMViewModel().queryNegotiateHistory(hashMap);
    }

    @Override
    public int setItemLayoutId() {
        return R.layout.item_negotiate_his;
    }

    @Override
    public Class<NegotiateHisViewModel> viewModelClass() {
        return NegotiateHisViewModel.class;
    }
}
