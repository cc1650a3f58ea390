/*
 * Binds GoodsEntity items to item_featured_single rows, each with a divider and one rounded
 * product image; a tap on the image notifies an optional listener.
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import java.util.List;

/**
  *  功能: 专题单个商品适配器
  */

public final class FeaturedSingleAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {
    private OnSingleItemClickListener onSingleItemClickListener;

    public interface OnSingleItemClickListener {
        void onSingleItemClick();
    }

    public FeaturedSingleAdapter(List<GoodsEntity> list) {
        super(R.layout.item_featured_single, list);
    }

    public final OnSingleItemClickListener getOnSingleItemClickListener() {
        return this.onSingleItemClickListener;
    }

    public final void setOnSingleItemClickListener(OnSingleItemClickListener onSingleItemClickListener) {
        this.onSingleItemClickListener = onSingleItemClickListener;
    }

    /**
     * The divider iv_line is hidden only at layout position 0, so separators appear between rows
     * and never above the first.
     */
    @Override
    public void convert(BaseViewHolder baseViewHolder, GoodsEntity goodsEntity) {
        ((ImageView) baseViewHolder.getView(R.id.iv_line)).setVisibility(baseViewHolder.getLayoutPosition() == 0 ? View.GONE : View.VISIBLE);
        // 优先使用封面图，没有则取第一张资源图
        String imagePath = "";
        // The cover path is used only when the cover exists and its path is non-empty; otherwise
        // the first resource path; with no resources imagePath stays empty.
        if (!(goodsEntity.getCoverResourceDTO() == null || TextUtils.isEmpty(goodsEntity.getCoverResourceDTO().getPath()))) {
            imagePath = goodsEntity.getCoverResourceDTO().getPath();
        } else if (goodsEntity.getResourceDTOS().size() > 0) {
            // For example, a cover whose path is empty plus resources a and b gives a's path.
            imagePath = goodsEntity.getResourceDTOS().get(0).getPath();
        }
        GlideImageLoader.displayCenterRoundCornerImage(this.mContext, imagePath, 5, (ImageView) baseViewHolder.getView(R.id.iv_single_icon));
        ((ImageView) baseViewHolder.getView(R.id.iv_single_icon)).setOnClickListener(view -> {
            // The callback gets no position or item, so this call alone does not say which product
            // was tapped; with no listener set, the tap does nothing.
            if (this.onSingleItemClickListener != null) {
                this.onSingleItemClickListener.onSingleItemClick();
            }
        });
    }
}
