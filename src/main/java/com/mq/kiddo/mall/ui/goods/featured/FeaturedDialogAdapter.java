/*
 * Binds each FeaturedEntity in a dialog list to one row showing the goods cover, title, price,
 * spec summary and quantity. When the entity has a chosen SKU, price and spec text come from it;
 * otherwise they come from the goods' own prices and spec names. Taps on the selector, cover,
 * title and spec text go to one optional OnSkuClickListener field, read at tap time, so it can be
 * set after binding.
 */
package com.mq.kiddo.mall.ui.goods.featured;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO;
import com.mq.kiddo.mall.ui.goods.bean.SkuShowSpecificationDTO;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.TextFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class FeaturedDialogAdapter extends BaseQuickAdapter<FeaturedEntity, BaseViewHolder> {

    /**
     * Null until setOnSkuClickListener is called; each tap handler checks it and does nothing
     * while it is null.
     */
    private OnSkuClickListener onSkuClickListener;

    /**
     * onSkuClick and onSelectorClick get the row's layout position at tap time; onGoodsDetailClick
     * gets only the goods.
     */
    public interface OnSkuClickListener {
        void onSkuClick(FeaturedEntity item, int position);

        void onGoodsDetailClick(GoodsEntity goods);

        void onSelectorClick(FeaturedEntity item, int position);
    }

    public FeaturedDialogAdapter(List<FeaturedEntity> items) {
        super(R.layout.item_dialog_featured, items);
    }

    @Override
    public void convert(@NotNull final BaseViewHolder holder, @NotNull final FeaturedEntity item) {
        GoodsEntity goods = item.getGoods();
        // Rows without goods return early, and their recycled views keep what the last bind set.
        if (goods == null) {
            return;
        }
        ImageView selector = holder.getView(R.id.iv_goods_selector);
        // The selector only mirrors isSelected and is never toggled here, so a change shows only
        // after the entity is updated and the row is bound again.
        selector.setSelected(item.isSelected());
        selector.setOnClickListener(v -> {
            if (onSkuClickListener != null) {
                onSkuClickListener.onSelectorClick(item, holder.getLayoutPosition());
            }
        });
        String goodsImage = "";
        // The cover path is used when it is non-empty; otherwise the path of the first resource is
        // used if there is one.
        if (goods.getCoverResourceDTO() != null && !TextUtils.isEmpty(goods.getCoverResourceDTO().getPath())) {
            goodsImage = goods.getCoverResourceDTO().getPath();
        } else if (goods.getResourceDTOS().size() > 0) {
            goodsImage = goods.getResourceDTOS().get(0).getPath();
        }
        GlideImageLoader.displayCenterRoundCornerImage(mContext, goodsImage, 3, holder.getView(R.id.iv_goods_cover));

        holder.setText(R.id.tv_goods_title, goods.getItemName());

        // 商品售价或会员价
        double price = 0.0;
        // With a SKU chosen, members get memberPrice when it is above 0, and salePrice otherwise.
        // Without one, the goods memberPrice or retailPrice is used under the same rule. For a
        // member whose memberPrice is 0 and salePrice is 5990, the price / 100 below gives 59.9
        // before formatting.
        if (item.getSelectedSkuItem() != null) {
            SkuDTO skuDTO = item.getSelectedSkuItem();
            price = KiddoApplication.Companion.isMemberUser() && skuDTO.getMemberPrice() > 0 ? skuDTO.getMemberPrice() : skuDTO.getSalePrice();
        } else {
            price = (KiddoApplication.Companion.isMemberUser() && goods.getMemberPrice() > 0) ? goods.getMemberPrice() : goods.getRetailPrice();
        }

        String value = TextFormat.formatDoubleTwoDecimal(price / 100);
        TextView goodsPrice = holder.getView(R.id.tv_goods_price);
        // Cleared first because the price is built with append, which would otherwise add to a
        // recycled row's old text.
        goodsPrice.setText("");
        goodsPrice.append(LightSpanString.getTextSizeString("\uffe5", 12.0F));
        goodsPrice.append(value);

        ImageView goodsCover = holder.getView(R.id.iv_goods_cover);
        // The cover and the title both open goods detail through the same callback.
        goodsCover.setOnClickListener(v -> {
            if (onSkuClickListener != null) {
                onSkuClickListener.onGoodsDetailClick(goods);
            }
        });
        TextView goodsTitle = holder.getView(R.id.tv_goods_title);
        goodsTitle.setOnClickListener(v -> {
            if (onSkuClickListener != null) {
                onSkuClickListener.onGoodsDetailClick(goods);
            }
        });
        TextView goodsSpec = holder.getView(R.id.tv_goods_spec);
        goodsSpec.setOnClickListener(v -> {
            if (onSkuClickListener != null) {
                onSkuClickListener.onSkuClick(item, holder.getLayoutPosition());
            }
        });

        // With a SKU chosen, its spec values follow the selected prefix and are joined by commas,
        // so values Red and XL give "已选:Red,XL"; the one-spec branch gives the same form. Without
        // a SKU, the goods' spec names follow the choose prefix in the same way. Empty lists leave
        // the text blank.
        StringBuilder specBuilder = new StringBuilder();
        if (item.getSelectedSkuItem() != null) {
            SkuDTO skuDTO = item.getSelectedSkuItem();
            if (skuDTO.getSpecificationDTOS().size() > 0) {
                if (skuDTO.getSpecificationDTOS().size() != 1) { //2个及以上规格
                    for (int i = 0; i < skuDTO.getSpecificationDTOS().size(); i++) {
                        StringBuilder dataBuilder = new StringBuilder();
                        if (i == 0) {
                            dataBuilder.append("已选:");
                        } else {
                            dataBuilder.append(',');
                        }
                        dataBuilder.append(skuDTO.getSpecificationDTOS().get(i).getSpecificationValue());
                        specBuilder.append(dataBuilder.toString());
                    }
                } else { //1个规格
                    specBuilder.append("已选:").append(skuDTO.getSpecificationDTOS().get(0).getSpecificationValue());
                }
            }
        } else {
            List<SkuShowSpecificationDTO> skuShow = goods.getSkuShowDTOS();
            if (skuShow.size() > 0) {
                if (skuShow.size() != 1) {
                    for (int i = 0; i < skuShow.size(); i++) {
                        StringBuilder dataBuilder = new StringBuilder();
                        if (i == 0) {
                            dataBuilder.append("请选择");
                        } else {
                            dataBuilder.append(',');
                        }
                        dataBuilder.append(skuShow.get(i).getSpecificationName());
                        specBuilder.append(dataBuilder.toString());
                    }
                } else { //1个规格
                    specBuilder.append("请选择").append(skuShow.get(0).getSpecificationName());
                }
            }
        }
        goodsSpec.setText(specBuilder.toString());

        // Quantity is shown as "x" followed by the amount, e.g. x2.
        holder.setText(R.id.tv_goods_amount, "x" + item.getAmount());
    }

    /**
     * Payloads are ignored, so every bind, partial or full, runs convert on the item at this
     * position in getData().
     */
    @Override
    public void onBindViewHolder(@NotNull BaseViewHolder holder, int position, @NotNull List<Object> payloads) {
        convert(holder, getData().get(position));
    }

    public final void setOnSkuClickListener(@Nullable OnSkuClickListener onSkuClickListener) {
        this.onSkuClickListener = onSkuClickListener;
    }

    @Nullable
    public final OnSkuClickListener getOnSkuClickListener() {
        return this.onSkuClickListener;
    }
}
