/*
 * Binds each MyCouponListBean to an item_coupon_useless_list row, choosing a used or expired stamp
 * from the status fixed at construction. The row shows the name, the face value and threshold
 * (amounts divided by 100), the validity period, the use rules joined with a full-width comma, and
 * an optional remark panel. isShowExtension, true by default, decides whether a remark panel
 * starts open each time a row is bound. A tap on the use-situation row then toggles that row's
 * panel.
 */
package com.mq.kiddo.mall.ui.coupon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.coupon.bean.MyCouponListBean;
import com.mq.kiddo.mall.utils.DateUtils;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.TextFormat;

import java.util.ArrayList;

public final class CouponUselessAdapter extends BaseQuickAdapter<MyCouponListBean, BaseViewHolder> {

    /**
     * couponStatus stays fixed for the adapter's life, so one adapter serves a single history tab.
     */
    public CouponUselessAdapter(ArrayList<MyCouponListBean> data, int couponStatus) {
        super(R.layout.item_coupon_useless_list, data);
        this.couponStatus = couponStatus;
        this.isShowExtension = true;
    }

    private final int couponStatus;
    /**
     * Read only while binding, so a change affects rows bound afterwards, not rows already on
     * screen.
     */
    private boolean isShowExtension;

    @Override
    public void convert(BaseViewHolder helper, MyCouponListBean item) {

        /**优惠券名称*/
        TextView tv = (TextView) helper.getView(R.id.tv_coupon_title);
        if (tv != null) tv.setText(item.getCouponName());

        /**优惠券状态（3已过期2已使用）*/
        if (this.couponStatus == 2) {

            ImageView iv = (ImageView) helper.getView(R.id.iv_useless);
            if (iv != null) iv.setImageResource(R.mipmap.ic_coupon_used);

        } else if (this.couponStatus == 3) {

            // Status 2 shows the used stamp and status 3 the overdue stamp; any other status
            // leaves the image unchanged.
            ImageView iv = (ImageView) helper.getView(R.id.iv_useless);
            if (iv != null) iv.setImageResource(R.mipmap.ic_coupon_overdue);

        }

        /**优惠券面值*/
        TextView tvCouponValue = (TextView) helper.getView(R.id.tv_coupon_value);
        // Cleared first because the next two calls append: a 12-size ¥ span, then the coupon value
        // divided by 100.
        tvCouponValue.setText("");
        tvCouponValue.append(LightSpanString.getTextSizeString("¥", 12F));
        tvCouponValue.append(TextFormat.formatDoubleMaxTwoDecimal(item.getCouponValue() / 100));

        /**优惠条件*/
        TextView tvConditions = (TextView) helper.getView(R.id.tv_coupon_condition);
        //优惠券门槛(1无门槛 2满额可用)
        if (tvConditions != null) {
            // Type 1 gives 无门槛, and type 2 gives 满 plus thresholdAmount / 100.0 plus 可用, so 5000
            // becomes 50.0 before formatting; any other type gives an empty string.
            tvConditions.setText(item.getType() == 1 ? "无门槛" : item.getType() == 2 ? new StringBuilder().append('满').append(TextFormat.formatDoubleMaxTwoDecimal(item.getThresholdAmount() / 100.0)).append("可用").toString() : "");
        }

        /**有效使用时间*/
        ((TextView) helper.getView(R.id.tv_coupon_use_time)).setText(DateUtils.formatYMDHms(item.getStartTime()) + "-" + DateUtils.formatYMDHms(item.getEndTime()));

        /**使用情况：全平台可用/指定商品可用*/
        TextView tvCouponUseSit = (TextView) helper.getView(R.id.tv_coupon_use_situation);

        // Cleared because each loop pass builds on the view's current text.
        tvCouponUseSit.setText("");
        // Rules [1, 2], for example, produce 全平台可用，指定商品可用; a rule other than 1 or 2 adds no label.
        for (int it : item.getUseRules()) {
            String tx = tvCouponUseSit.getText().toString();

            boolean b = tx.length() > 0;
            if (b) tx += "，"; //拼接，号

            if (it == 1) tx = new StringBuilder(tx).append("全平台可用").toString();
            else if (it == 2) tx = new StringBuilder(tx).append("指定商品可用").toString();

            tvCouponUseSit.setText(tx);
        }

        // Only a non-empty remark shows the arrow and panel, which start open or closed according
        // to isShowExtension.
        if (item.getExtension() != null) {
            CharSequence remark = item.getExtension().getCOUPON_TEMPLATE_REMARK();
            if (remark != null && remark.length() != 0) {

                ImageView ivExtensionArrow = (ImageView) helper.getView(R.id.iv_extension_arrow);
                ivExtensionArrow.setVisibility(View.VISIBLE);
                ((TextView) helper.getView(R.id.tv_coupon_extension)).setText(new StringBuilder("备注:")
                        .append(item.getExtension().getCOUPON_TEMPLATE_REMARK())
                        .toString());
                View llExtension = helper.getView(R.id.ll_coupon_extension);
                llExtension.setVisibility(this.isShowExtension ? View.VISIBLE : View.GONE);
                ivExtensionArrow.setImageResource(this.isShowExtension ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                // Each click shows or hides this row's remark panel from its current visibility.
                helper.getView(R.id.rl_coupon_use_situation).setOnClickListener(it -> {
                    // The toggle follows the panel's actual visibility, not isShowExtension, so
                    // taps never change the adapter's flag.
                    if (llExtension.getVisibility() == View.VISIBLE) {

                        helper.getView(R.id.ll_coupon_extension).setVisibility(View.GONE);
                        ivExtensionArrow.setImageResource(R.drawable.ic_arrow_down);

                    } else {

                        helper.getView(R.id.ll_coupon_extension).setVisibility(View.VISIBLE);
                        ivExtensionArrow.setImageResource(R.drawable.ic_arrow_up);

                    }
                });
                // Returning skips the hiding steps below, which would otherwise close the panel
                // just set up.
                return;
            }

            // A null or empty remark leaves the panel to be hidden below.
        }

        // Reached when the extension is null or its remark is null or empty.
        helper.getView(R.id.iv_extension_arrow).setVisibility(View.GONE);
        helper.getView(R.id.ll_coupon_extension).setVisibility(View.GONE);

    }

    public final boolean isShowExtension() {
        return this.isShowExtension;
    }

    /**
     * The new value takes effect only for rows bound afterwards, such as after the adapter is
     * notified of a change.
     */
    public final void setShowExtension(boolean isShowExtension) {
        this.isShowExtension = isShowExtension;
    }
}
