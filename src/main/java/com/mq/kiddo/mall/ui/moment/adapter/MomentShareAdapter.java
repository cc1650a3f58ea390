/*
 * Shows shareable moment images in item_moment_share rows, each with a selector mark. Tapping an
 * image flips the isSelected flag on its entity and rebinds only that row, so the selection state
 * is kept in the data list itself.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.moment.entity.MomentShareEntity;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import java.util.List;

public final class MomentShareAdapter extends BaseQuickAdapter<MomentShareEntity, BaseViewHolder> {


    public MomentShareAdapter(List<MomentShareEntity> data) {
        super(R.layout.item_moment_share, data);
    }


    @Override
    public void convert(BaseViewHolder holder, MomentShareEntity item) {
        String imageUrl = item.getUrl();
        GlideImageLoader.displayImage(mContext, GlideImageLoader.getWebpUrl(imageUrl), (ImageView) holder.getView(R.id.iv_moment));
        ((ImageView) holder.getView(R.id.iv_selector)).setSelected(item.isSelected());
        ((ImageView) holder.getView(R.id.iv_moment)).setOnClickListener(v -> {
            // The flag is changed first so that the rebind triggered by notifyItemChanged reads
            // the new state into iv_selector.
            item.setSelected(!item.isSelected());
            notifyItemChanged(holder.getLayoutPosition());
        });
    }
}
