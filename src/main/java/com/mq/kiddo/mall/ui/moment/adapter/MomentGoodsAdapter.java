/*
 * Binds goods entries into item_moment_goods rows: each row gets a cover image, a name that may
 * carry a double-commission badge, and a price. Tapping the row hands the entity to an optional
 * OnGoodsClickListener. The listener is kept in a field that is read at click time, so it can be
 * set or replaced after rows are bound.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.TextFormat;

import java.util.List;

public final class MomentGoodsAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {
    public MomentGoodsAdapter(List<GoodsEntity> data) {
        super(R.layout.item_moment_goods, data);
    }

    /**
     * Null until setOnGoodsClickListener is called; while it is null, row taps do nothing.
     */
    private OnGoodsClickListener onGoodsClickListener;

    public interface OnGoodsClickListener {
        void onGoodsClick(GoodsEntity item);
    }

    @Override
    public void convert(BaseViewHolder holder, GoodsEntity item) {
        // Uses the cover resource path when it is non-empty, otherwise the first entry of the
        // item's resource list; with neither, the empty string goes to the image loader.
        String imageUrl = "";
        if (item.getCoverResourceDTO() != null && !TextUtils.isEmpty(item.getCoverResourceDTO().getPath())) {
            imageUrl = item.getCoverResourceDTO().getPath();
        } else if (item.getResourceDTOS().size() > 0) {
            imageUrl = item.getResourceDTOS().get(0).getPath();
        }
        GlideImageLoader.displayCenterRoundCornerImage(mContext, GlideImageLoader.getWebpUrl(imageUrl), 4, (ImageView) holder.getView(R.id.iv_good));

        TextView tvGoodName = holder.getView(R.id.tv_goods_name);
        // Boolean.TRUE.equals treats a null flag as false. For a flagged item the text becomes the
        // badge image span, then a space, then the item name.
        if (Boolean.TRUE.equals(item.isDoubleCommission())) {
            if (tvGoodName != null) {
                CharSequence lightString = LightSpanString.getImageString(mContext, "double", R.drawable.ic_yongjinfanbei);
                tvGoodName.setText(lightString);
            }
            if (tvGoodName != null) {
                tvGoodName.append(" ");
            }
            if (tvGoodName != null) {
                tvGoodName.append(item.getItemName());
            }
        } else {
            if (tvGoodName != null) {
                tvGoodName.setText(item.getItemName());
            }
        }
        TextView tvGoodPrice = holder.getView(R.id.tv_good_price);
        double price = 0;
        // The member price is used only for member users and only when it is above zero, so a
        // member viewing an item whose memberPrice is 0 sees the retail price.
        if (KiddoApplication.Companion.isMemberUser() && item.getMemberPrice() > 0) {
            tvGoodPrice.setText("");
            tvGoodPrice.append(LightSpanString.getTextSizeString("￥", 12.0F));
            price = item.getMemberPrice();
        } else {
            tvGoodPrice.setText("");
            tvGoodPrice.append(LightSpanString.getTextSizeString("￥", 12.0F));
            price = item.getRetailPrice();
        }
        // The stored price is divided by 100 before formatting, so 1999 is shown as 19.99 after
        // the smaller ￥ span.
        tvGoodPrice.append(TextFormat.formatDoubleMaxTwoDecimal(price / 100));

        ((LinearLayout) holder.getView(R.id.layout_goods)).setOnClickListener(v -> {
            if (onGoodsClickListener != null) {
                onGoodsClickListener.onGoodsClick(item);
            }
        });
    }

    public final OnGoodsClickListener getOnGoodsClickListener() {
        return onGoodsClickListener;
    }

    public final void setOnGoodsClickListener(OnGoodsClickListener onGoodsClickListener) {
        this.onGoodsClickListener = onGoodsClickListener;
    }
}
