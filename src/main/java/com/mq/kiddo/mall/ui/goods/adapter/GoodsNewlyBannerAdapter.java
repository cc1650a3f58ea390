/*
 * Feeds the banner on the new-arrivals page. Each page inflates banner_item_rangking into a
 * HomeBannerHolder and loads the entry's picture URL into its image, with bg_default_theme as the
 * default. The context passed to the constructor is kept for image loading.
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.BannerEntity;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 新品页banner适配器
 */
public final class GoodsNewlyBannerAdapter extends BannerAdapter<BannerEntity, HomeBannerHolder> {
  private final Context mContext;

  public GoodsNewlyBannerAdapter(Context activity, List<BannerEntity> data) {
    super(data);
    mContext = activity;
  }

  @Override
  public void onBindView(HomeBannerHolder holder, BannerEntity data, int position, int size) {
    GlideImageLoader.displayImage(mContext, data.getPictureUrl(), holder.getIvSrc(), R.drawable.bg_default_theme);
  }

  @Override
  public HomeBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because the banner adds the returned page itself.
    return new HomeBannerHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item_rangking, parent, false));
  }
}
