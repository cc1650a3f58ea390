/*
 * Binds each theme activity into an item_goods_theme row: a rounded picture with the default-theme
 * placeholder, the activity name and its description. A tap on layout_item hands the entity to the
 * listener held in the field. That field is checked at tap time, so taps made before a listener is
 * set do nothing.
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.view.View;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.GoodsThemeEntity;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public final class GoodsThemeAdapter
extends BaseQuickAdapter<GoodsThemeEntity, BaseViewHolder> {


    public GoodsThemeAdapter(List<GoodsThemeEntity> data) {
        super(R.layout.item_goods_theme, data);
    }


    @Override
    public void convert(BaseViewHolder helper,
                           GoodsThemeEntity item) {
        GlideImageLoader.displayImageRoundCorner(mContext,item.getPictureUrl(),helper.getView(R.id.iv_theme),4,true,true,false,false,R.drawable.bg_default_theme);
        helper.setText(R.id.tv_name,item.getActivityName());
        helper.setText(R.id.tv_desc,item.getDescription());
        // The click handler is set again on every bind, so a recycled row always reports the
        // entity it currently shows.
        helper.<View>getView(R.id.layout_item).setOnClickListener(v -> {
            if (onGoodsThemeClickListener != null) {
                onGoodsThemeClickListener.onGoodsThemeClick(item);
            }
        });
    }
    public interface OnGoodsThemeClickListener {
        void onGoodsThemeClick(GoodsThemeEntity goodsThemeEntity);
    }

    private OnGoodsThemeClickListener onGoodsThemeClickListener;

    public OnGoodsThemeClickListener getOnGoodsThemeClickListener() {
        return onGoodsThemeClickListener;
    }

    public void setOnGoodsThemeClickListener(
        OnGoodsThemeClickListener onGoodsThemeClickListener) {
        this.onGoodsThemeClickListener = onGoodsThemeClickListener;
    }
}
