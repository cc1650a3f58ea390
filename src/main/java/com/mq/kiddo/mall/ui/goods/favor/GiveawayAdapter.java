/*
 * Binds giveaway SKU entries into rows showing an image, name, specification text, stock label and
 * a tap target. The specification arrives as a JSON object string, is parsed into a map, and its
 * values are shown joined by commas. A row tap passes the item id to the listener, which is read
 * at tap time and skipped when unset.
 */
package com.mq.kiddo.mall.ui.goods.favor;

import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.GiveawaySkuDTO;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class GiveawayAdapter extends BaseQuickAdapter<GiveawaySkuDTO, BaseViewHolder> {

    private GiveawayAdapter.OnSkuClickListener onSkuClickListener;

    public interface OnSkuClickListener {
        void onSkuClick(String skuId);
    }

    public GiveawayAdapter(List<GiveawaySkuDTO> data) {
        super(R.layout.item_giveaway_sku, data);
    }


    public final GiveawayAdapter.OnSkuClickListener getOnSkuClickListener() {
        return this.onSkuClickListener;
    }

    public final void setOnSkuClickListener(GiveawayAdapter.OnSkuClickListener onSkuClickListener2) {
        this.onSkuClickListener = onSkuClickListener2;
    }

    @Override
    public void convert(BaseViewHolder holder, GiveawaySkuDTO item) {
        String itemResource = item.getItemResource();
        GlideImageLoader.displayCenterRoundCornerImage(this.mContext, itemResource, 3, holder.getView(R.id.iv_sku));
        holder.setText(R.id.tv_sku_title, item.getItemName());
        Gson gson = new Gson();
        // Each JSON value is later cast to String, so the specification must be an object whose
        // values are strings.
        Map maps = (Map) gson.fromJson(item.getSpecification(), HashMap.class);
        List maapsAsList = MapsKt.toList(maps);
        // Specification values joined with commas
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < maapsAsList.size(); i++) {
            // A comma follows every value except the last. For example, {"color":"Red","size":"M"}
            // gives "Red,M", in HashMap iteration order rather than JSON order.
            sb.append((i == maapsAsList.size() - 1) ? (String) ((Pair) maapsAsList.get(i)).getSecond() : (String) ((Pair) maapsAsList.get(i)).getSecond() + ',');
        }
        ((TextView) holder.getView(R.id.tv_spec_title)).setText(sb);
        // A positive quantity shows as "x3" in color_40. Zero or a negative quantity shows "已抢光"
        // in the muted text_B8 color.
        if (item.getQuantity() > 0) {
            holder.setText(R.id.tv_stock, new StringBuilder().append('x').append(item.getQuantity()).toString());
            holder.setTextColor(R.id.tv_stock, ContextCompat.getColor(this.mContext, R.color.color_40));
        } else {
            holder.setText(R.id.tv_stock, "已抢光");
            holder.setTextColor(R.id.tv_stock, ContextCompat.getColor(this.mContext, R.color.text_B8));
        }
        // Reassigned on every bind, so the tap reports the item id of the entry currently shown.
        holder.getView(R.id.layout_sku).setOnClickListener(view -> {
            if (onSkuClickListener != null) {
                onSkuClickListener.onSkuClick(item.getItemId());
            }
        });
    }


}
