/*
 * Renders one group-buy order per row in a BaseQuickAdapter list. convert reads two optional parts
 * of each entity: the order part fills in the order number, the copy button and the first
 * sub-order's image, name, spec, price and quantity; the group part sets the status label, its
 * colour and the info line, and decides whether the divider and invite button show. Copy and
 * invite taps go to an optional OnTodoClickListener that the host sets. When either part is null,
 * its views are left untouched.
 */
package com.mq.kiddo.mall.ui.groupon.adapter;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.groupon.bean.GrouponDTO;
import com.mq.kiddo.mall.ui.groupon.bean.GrouponItemEntity;
import com.mq.kiddo.mall.ui.groupon.bean.GrouponOrderDTO;
import com.mq.kiddo.mall.ui.groupon.bean.GrouponSubOrderDTO;
import com.mq.kiddo.mall.utils.DateUtils;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.TextFormat;

import java.util.HashMap;
import java.util.List;

/**
 * className:拼团Adapter
 * packageName:com.mq.kiddo.mall.ui.groupon.adapter
 */
public final class GrouponAdapter extends BaseQuickAdapter<GrouponItemEntity, BaseViewHolder> {
    /**
     * Null until setOnTodoClickListener is called; each click handler checks it, so taps before
     * then do nothing.
     */
    private OnTodoClickListener onTodoClickListener;

    /**
     * Implemented by the host: onCopy receives the tapped row's order id, and onShareClick
     * receives the first sub-order's item id and the row's groupon id.
     */
    public interface OnTodoClickListener {
        void onCopy(String orderId);

        void onShareClick(String itemId, String grouponId);
    }

    public GrouponAdapter(List<GrouponItemEntity> data) {
        super(R.layout.item_groupon, data);
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void convert(BaseViewHolder holder, GrouponItemEntity grouponItemEntity) {
        Object object;
        String infoText;
        GrouponOrderDTO grouponOrderDTO = grouponItemEntity.getOrderDTO();
        GrouponDTO grouponDTO = grouponItemEntity.getGrouponDTO();
        if (grouponOrderDTO != null) {
            holder.setText(R.id.tv_order_number, new StringBuilder("订单编号：").append(grouponOrderDTO.getOrderId()).toString());
            ((TextView) holder.getView(R.id.tv_copy)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    GrouponAdapter.OnTodoClickListener onTodoClickListener = GrouponAdapter.this.getOnTodoClickListener();
                    if (onTodoClickListener != null) {
                        onTodoClickListener.onCopy(grouponOrderDTO.getOrderId());
                    }
                }
            });
            // Only the first sub-order is shown; an order with no sub-orders leaves the image,
            // name, spec, price and quantity views as they already were.
            if (grouponOrderDTO.getSubOrders() != null && grouponOrderDTO.getSubOrders().size() > 0) {
                GrouponSubOrderDTO grouponSubOrderDTO = grouponOrderDTO.getSubOrders().get(0);
                GlideImageLoader.displayCenterRoundCornerImage(this.mContext, grouponSubOrderDTO.getSkuResources(), 3, (ImageView) holder.getView(R.id.iv_item_logo));
                holder.setText(R.id.tv_item_name, grouponSubOrderDTO.getItemName());
                String skuSpecification = grouponSubOrderDTO.getSkuSpecification();
                // Missing or malformed spec JSON is swallowed and yields null, so the spec line is
                // simply left empty.
                try {
                    Gson gson = new Gson();
                    SkuSpecificationTypeToken typeToken = new SkuSpecificationTypeToken();
                    object = gson.fromJson(skuSpecification, typeToken.getType());
                } catch (Exception unused) {
                    object = null;
                }
                HashMap<String, String> hashMap = (HashMap) object;
                List specPairs = hashMap != null ? kotlin.collections.MapsKt.toList(hashMap) : null;
                if (specPairs != null && (!specPairs.isEmpty())) {
                    StringBuffer stringBuffer = new StringBuffer();
                    int size = specPairs.size();
                    // Joins only the values, with commas and no trailing comma, so
                    // {"color":"red","size":"M"} gives "red,M", in the HashMap's iteration order
                    // rather than the JSON order.
                    for (int i = 0; i < size; i++) {
                        stringBuffer.append(i == specPairs.size() - 1 ? (String) ((kotlin.Pair) specPairs.get(i)).getSecond()
                                : new StringBuilder().append((String) ((kotlin.Pair) specPairs.get(i)).getSecond()).append(',').toString());
                    }
                    ((TextView) holder.getView(R.id.tv_item_desc)).setText(stringBuffer);
                } else {
                    ((TextView) holder.getView(R.id.tv_item_desc)).setText("");
                }
                TextView priceView = (TextView) holder.getView(R.id.tv_item_price);
                // Clears the text first because append would otherwise add to the previous
                // binding's text; the currency sign is then drawn at size 12.
                priceView.setText("");
                priceView.append(LightSpanString.getTextSizeString("￥", 12.0f));
                // ACTUALLY_PRICE is divided by 100 before formatting, so 2500 displays as 25.00
                // after the yuan sign; a missing extension formats 0.0 instead.
                priceView.append(TextFormat.formatDoubleTwoDecimal(grouponSubOrderDTO.getExtension() != null ? grouponSubOrderDTO.getExtension().getACTUALLY_PRICE() / 100 : 0.0));
                holder.setText(R.id.tv_item_nums, "x" + grouponSubOrderDTO.getAmount());
            }
        }
        if (grouponDTO != null) {
            TextView statusView = (TextView) holder.getView(R.id.tv_groupon_status);
            TextView infoView = (TextView) holder.getView(R.id.tv_groupon_info);
            String status = grouponDTO.getStatus();
            // Switches on the string's hash: "0", "1" and "2" hash to 48, 49 and 50, and the
            // equals checks rule out other strings with the same hash. Any other status returns
            // without touching the status, info, divider or invite views.
            switch (status.hashCode()) {
                case 48:
                    if (status.equals("0")) {
                        statusView.setText("待成团");
                        statusView.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_red_300));
                        // The countdown is endTime minus the nowTime carried in the data, not the
                        // device clock.
                        String remainingTime = DateUtils.TimeToFormat(grouponDTO.getEndTime() - grouponDTO.getNowTime());
                        // The number still needed is needNum minus joinedNum, so a need of 3 with
                        // 1 joined gives 2; the countdown sits in a red font tag that
                        // Html.fromHtml renders.
                        infoView.setText(Html.fromHtml(new StringBuilder("【待成团】还差").append(grouponDTO.getNeedNum() - grouponDTO.getJoinedNum()).append("人成团，剩<font color='#f90a0a'>").append(remainingTime).append("</font>结束").toString()));
                        holder.setGone(R.id.view_line, true);
                        holder.setGone(R.id.tv_invite, true);
                        ((TextView) holder.getView(R.id.tv_invite)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                GrouponAdapter.OnTodoClickListener onTodoClickListener;
                                // Shares only when the order has at least one sub-order and a
                                // listener is set, passing the first sub-order's item id.
                                if (((grouponOrderDTO == null || grouponOrderDTO.getSubOrders() == null) ? null : grouponOrderDTO.getSubOrders()) != null && grouponOrderDTO.getSubOrders().size() > 0 && (onTodoClickListener = GrouponAdapter.this.getOnTodoClickListener()) != null) {
                                    onTodoClickListener.onShareClick(grouponOrderDTO.getSubOrders().get(0).getItemId(), grouponItemEntity.getGrouponId());
                                }
                            }
                        });
                        // Pending returns early, so the shared tail below, which sets infoText and
                        // un-hides view_line and tv_invite, does not run.
                        return;
                    }
                    return;
                case 49:
                    if (status.equals("1")) {
                        statusView.setText("已成团");
                        statusView.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_13));
                        infoText = "【拼团成功】共" + grouponDTO.getJoinedNum() + "人拼团";
                        break;
                    } else {
                        return;
                    }
                case 50:
                    if (status.equals("2")) {
                        statusView.setText("已取消");
                        statusView.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_C9));
                        infoText = "【拼团关闭】未满拼团人数，拼团失败";
                        break;
                    } else {
                        return;
                    }
                default:
                    return;
            }
            // Reached only for statuses "1" and "2": both show their info text and make the
            // divider and invite button visible.
            infoView.setText(infoText);
            holder.setGone(R.id.view_line, false);
            holder.setGone(R.id.tv_invite, false);
        }
    }

    public final OnTodoClickListener getOnTodoClickListener() {
        return this.onTodoClickListener;
    }

    public final void setOnTodoClickListener(OnTodoClickListener onTodoClickListener) {
        this.onTodoClickListener = onTodoClickListener;
    }
}
