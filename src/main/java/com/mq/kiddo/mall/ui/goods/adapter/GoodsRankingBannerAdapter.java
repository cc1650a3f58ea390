/*
 * Feeds banner entries into the carousel. onCreateHolder inflates one banner_item_rangking view
 * per page holder, and onBindView loads the entry's picture URL into that holder's image, using
 * the Context given at construction and the default-theme drawable as placeholder.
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
 * 排行榜banner适配器
 */
public final class GoodsRankingBannerAdapter
extends BannerAdapter<BannerEntity, RankingBannerHolder> {
  private final Context mContext;


  public GoodsRankingBannerAdapter(Context activity, List<BannerEntity> data) {
    super(data);
    mContext = activity;
  }

  @Override
  public void onBindView(RankingBannerHolder holder, BannerEntity data,
      int position, int size) {
    GlideImageLoader.displayImage(mContext,data.getPictureUrl(),holder.getIvSrc(),R.drawable.bg_default_theme);
  }


  @Override
  public RankingBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because the recycling container attaches the view to the parent
    // itself.
    return new RankingBannerHolder(
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.banner_item_rangking, parent, false));
  }


}
