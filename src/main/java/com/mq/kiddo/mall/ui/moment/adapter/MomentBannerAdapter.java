/*
 * Binds each banner page by loading the WebP form of the entity's picture URL into the holder's
 * image view with the stored context.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.content.Context;

import com.mq.kiddo.mall.ui.goods.bean.BannerEntity;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Banner pages of the community page: one picture per BannerEntity.
 */
public final class MomentBannerAdapter extends BannerImageAdapter<BannerEntity> {
    private final Context mContext;

    public MomentBannerAdapter(Context context, List<BannerEntity> datas) {
        super(datas);
        this.mContext = context;
    }

    @Override
    public void onBindView(BannerImageHolder holder, BannerEntity data, int position, int size) {
        // There is no null check here, so every entry in the list must be non-null or
        // getPictureUrl throws during binding.
        GlideImageLoader.displayImage(mContext, GlideImageLoader.getWebpUrl(data.getPictureUrl()), holder.imageView);
    }
}
