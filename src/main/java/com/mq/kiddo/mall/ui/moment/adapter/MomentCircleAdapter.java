/*
 * Fills each circle row with its round icon, loaded from the WebP form of the icon URL, and its
 * name; no click handling is attached in this adapter.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.moment.entity.MomentCircleEntity;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import java.util.List;

/**
 * Circle list of the community page: icon and name of each circle.
 */
public final class MomentCircleAdapter extends BaseQuickAdapter<MomentCircleEntity, BaseViewHolder> {

    public MomentCircleAdapter(List<MomentCircleEntity> data) {
        // Every row inflates item_moment_circle, which must hold the two view ids that convert
        // writes to.
        super(R.layout.item_moment_circle, data);
    }

    @Override
    public void convert(BaseViewHolder holder, MomentCircleEntity item) {
        GlideImageLoader.displayCircleImg(mContext, GlideImageLoader.getWebpUrl(item.getIcon()), (ImageView) holder.getView(R.id.iv_circle_icon));
        holder.setText(R.id.tv_circle_name, item.getName());
    }
}
