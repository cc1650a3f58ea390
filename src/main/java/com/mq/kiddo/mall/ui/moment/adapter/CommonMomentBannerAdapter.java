/*
 * Loads each banner picture, converted to its WebP URL, into the holder's image view with the
 * context given at construction; position and size are not used.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.content.Context;

import com.mq.kiddo.mall.ui.groupon.bean.BannerBean;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Banner cell of the moment list: one picture per BannerBean; a null bean shows nothing.
 */
public final class CommonMomentBannerAdapter extends BannerImageAdapter<BannerBean> {
    private final Context mContext;

    public CommonMomentBannerAdapter(Context context, List<BannerBean> datas) {
        super(datas);
        this.mContext = context;
    }

    @Override
    public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {
        // Null entries are skipped, and the recycled image view is left as it was.
        if (data != null) {
            GlideImageLoader.displayImage(mContext, GlideImageLoader.getWebpUrl(data.getPictureUrl()), holder.imageView);
        }
    }
}
