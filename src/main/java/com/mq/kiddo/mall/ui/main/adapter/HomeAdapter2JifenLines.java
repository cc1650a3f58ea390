/*
 * Binds points-goods rows in a two-column layout. Each row shows the name, with a drawable for
 * double-commission items, and a cover taken from the cover resource or else the first resource.
 * It then shows a points amount, plus a cash amount only when the item has a nonzero cash part.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import app.util.CommonUtils;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.TextFormat;
import com.mq.kiddo.mall.widget.ImageTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HomeAdapter2JifenLines extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {

  private final Context context;

  public HomeAdapter2JifenLines(Context context, List<GoodsEntity> data) {
    super(R.layout.item_home_double_jifen, data);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(data, "data");
    this.context = context;
  }

  @Override
  public void convert(BaseViewHolder helper, GoodsEntity item) {
    Intrinsics.checkNotNullParameter(helper, "holder");
    Intrinsics.checkNotNullParameter(item, "item");
    ImageTextView goodsDesc = helper.getView(R.id.goods_desc);

    // A null isDoubleCommission counts as false, so only the plain name is set.
    if (item.isDoubleCommission() != null && item.isDoubleCommission()) {
      if (goodsDesc != null) {
        goodsDesc.setText(item.getItemName());
      }
      if (goodsDesc != null) {
        goodsDesc.insertDrawable(R.drawable.ic_yongjinfanbei);
      }
    } else if (goodsDesc != null) {
      goodsDesc.setText(item.getItemName());
    }
    String coverPath = "";
    // With no usable path, the image is cleared rather than loaded, so a recycled row shows no
    // previous cover.
    if (item.getCoverResourceDTO() != null && !CommonUtils.isCoverPathEmpty(item)) {
      coverPath = item.getCoverResourceDTO().getPath();
    } else if (item.getResourceDTOS().size() > 0) {
      coverPath = item.getResourceDTOS().get(0).getPath();
    }
    if (coverPath.length() > 0) {
      GlideImageLoader.displayImageRoundCorner(context, GlideImageLoader.getWebpUrl(coverPath),
          helper.<ImageView>getView(R.id.img), 6, true, true, false, false);
    } else {
      helper.<ImageView>getView(R.id.img).setImageDrawable(null);
    }
    TextView goodJifenTv = helper.getView(R.id.tv_jifen);
    TextView goodPriceTv = helper.getView(R.id.tvReversePrice);
    //积分商品
    if(item.getMinIntegralPrice() == 0) {
      goodJifenTv.setText(item.getMinIntegral()+"");
      goodJifenTv.append(LightSpanString.getTextSizeString("积分", 12));
      goodPriceTv.setVisibility(View.GONE);
    } else {
      goodJifenTv.setText(item.getMinIntegral()+"");
      goodJifenTv.append(LightSpanString.getTextSizeString("积分", 12));
      goodPriceTv.setVisibility(View.VISIBLE);
      goodPriceTv.setText(TextFormat.formatDoubleMaxTwoDecimal(item.getMinIntegralPrice() / 100) + "");
      goodPriceTv.append(LightSpanString.getTextSizeString("元", 10));
    }
  }
}
