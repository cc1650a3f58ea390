/*
 * Binds each ranked goods entry into an item_goods_ranking row. The row's layout position picks
 * the rank colour and the two-digit rank label. The code then fills in the cover or first resource
 * image, the name with an optional double-commission badge, a bundle label, the member or retail
 * price, and an optional corner tag. Prices are shown divided by 100, and member status from
 * KiddoApplication decides which price and bundle values apply. Row taps go to the listener field,
 * which is read at tap time, so it may be set before or after rows are bound.
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.goods.bean.CoverResourceDTO;
import com.mq.kiddo.mall.ui.goods.bean.GoodsResourceDTO;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.TextFormat;

import app.util.CommonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 排行榜适配器
 *
 */
public final class GoodsRankingAdapter
extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {
  public GoodsRankingAdapter(List<GoodsEntity> goodsEntities) {
    super(R.layout.item_goods_ranking, goodsEntities);
  }

  @Override
  public void convert(BaseViewHolder helper, GoodsEntity item) {
    // Positions 0, 1 and 2 each get their own colour, and every later position shares color_40.
    int colorId;
    switch (helper.getLayoutPosition()){
      case 0 :
        colorId = ContextCompat.getColor(mContext, R.color.color_orange_100);
        break;
      case 1 :
        colorId = ContextCompat.getColor(mContext, R.color.color_8F);
        break;
      case 2 :
        colorId = ContextCompat.getColor(mContext, R.color.color_orange_200);
        break;
      default:
        colorId = ContextCompat.getColor(mContext, R.color.color_40);
        break;
    }

    helper.setTextColor(R.id.tv_rank,colorId);
    helper.setTextColor(R.id.tv_rank_num,colorId);


    // The position is zero-based, so position 0 shows "01" and position 11 shows "12"; from
    // position 99 the label grows to three digits.
    helper.setText(R.id.tv_rank_num,String.format("%02d",helper.getLayoutPosition() + 1));
    String url = "";
    // 优先展示封面
    if(item.getCoverResourceDTO() != null && !CommonUtils.isCoverPathEmpty(item)){
      CoverResourceDTO resourceDTO = item.getCoverResourceDTO();
      url = resourceDTO.getPath();
    }else if(item.getResourceDTOS().size() > 0){
      GoodsResourceDTO resourceDTO = item.getResourceDTOS().get(0);
      url = resourceDTO.getPath();
    }
    GlideImageLoader.displayCenterRoundCornerImage(mContext,url,4, R.drawable.bg_default_theme,helper.getView(R.id.iv_url));
    TextView tvName = helper.getView(R.id.tv_name);
    // Boolean.TRUE.equals treats a null flag the same as false, so only an explicit true puts the
    // badge image ahead of the name.
    if (Boolean.TRUE.equals(item.isDoubleCommission())) {
      if (tvName != null) {
        tvName.setText(LightSpanString.getImageString(mContext, "double", R.drawable.ic_yongjinfanbei));
      }
      if(tvName!=null) {
        tvName.append(" ");
      }
      if (tvName != null) {
        tvName.append(item.getItemName());
      }
    }else{
      if(tvName!=null) {
        tvName.setText(item.getItemName());
      }
    }

    helper.setGone(R.id.ItemNew,item.isNew());
    helper.setGone(R.id.tv_giveaway,item.isGiveaway());

    // 是否是套装
    if(item.isMnPackage() && item.getMnPackageDTO()!=null){
      // The bundle price is divided by 100 for display, so a value of 9900 becomes 99 before
      // formatting, followed by 元选 and the item count.
      double num = KiddoApplication.Companion.isMemberUser() ?
          item.getMnPackageDTO().getMemberPrice():item.getMnPackageDTO().getPrice();
      helper.setText(R.id.tv_mn_package,
          TextFormat.formatDoubleMaxTwoDecimal(num /100) +
              "元选" +
          (KiddoApplication.Companion.isMemberUser() ?
              item.getMnPackageDTO().getMemberNum():item.getMnPackageDTO().getNum()));
      ((TextView) helper.getView(R.id.tv_mn_package)).setVisibility(View.VISIBLE);
    }else{
      ((TextView) helper.getView(R.id.tv_mn_package)).setVisibility(View.GONE);
    }
    TextView tvPrice = helper.getView(R.id.tv_price);
    double discountAmount;
    // The member price is used only when the user is a member and that price is positive; a zero
    // member price falls back to retail.
    if(KiddoApplication.Companion.isMemberUser() && item.getMemberPrice() > 0){
      // Clearing first matters because the rest is added with append, so a recycled row would
      // otherwise keep the previous item's price text.
      tvPrice.setText("");
      tvPrice.append(LightSpanString.getTextSizeString("￥",11f));
      discountAmount = item.getMemberPrice();
    }else{
      tvPrice.setText("");
      tvPrice.append(LightSpanString.getTextSizeString("￥",11f));
      discountAmount = item.getRetailPrice();
    }
    tvPrice.append(TextFormat.formatDoubleMaxTwoDecimal(discountAmount / 100));
    helper.<View>getView(R.id.layout_ranking).setOnClickListener(v -> {
      if (onRankGoodsDetailClickListener != null) {
        onRankGoodsDetailClickListener.onRankGoodsDetailClick(item);
      }
    });

    // Both branches set visibility, so a recycled row never keeps a tag left over from an earlier
    // item.
    if (!TextUtils.isEmpty(item.getTagUrl())) {
      GlideImageLoader.displayImageRoundCorner(mContext
          ,item.getTagUrl()
          ,helper.getView(R.id.iv_rank_tag)
          ,6,true,false,false,true);
      helper.getView(R.id.iv_rank_tag).setVisibility(View.VISIBLE);
    } else {
      helper.getView(R.id.iv_rank_tag).setVisibility(View.GONE);
    }

  }

  public interface OnRankGoodsDetailClickListener {
    void onRankGoodsDetailClick(GoodsEntity goodsEntity);
  }

  private OnRankGoodsDetailClickListener onRankGoodsDetailClickListener;

  public OnRankGoodsDetailClickListener getOnRankGoodsDetailClickListener() {
    return onRankGoodsDetailClickListener;
  }

  public void setOnRankGoodsDetailClickListener(
      OnRankGoodsDetailClickListener onRankGoodsDetailClickListener) {
    this.onRankGoodsDetailClickListener = onRankGoodsDetailClickListener;
  }
}
