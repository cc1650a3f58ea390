/*
 * Binds home-feed goods rows. Several "1"-valued switches on GoodsEntity turn on the title, the
 * add-cart button, the presale label, the marked price and the sale price. Member status chooses
 * between member and regular prices in both the multi-buy label and the sale price. The add-cart
 * button forwards the row's item to an optional OnCartClickListener.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import app.util.CommonUtils;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.TextFormat;
import com.mq.kiddo.mall.widget.ImageTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HomeAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {

  private final Context context;
  private OnCartClickListener onCartClickListener;

  public HomeAdapter(Context context, List<GoodsEntity> data) {
    super(R.layout.item_home, data);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(data, "data");
    this.context = context;
  }

  @Override
  public void convert(BaseViewHolder helper, GoodsEntity item) {
    Intrinsics.checkNotNullParameter(helper, "holder");
    Intrinsics.checkNotNullParameter(item, "item");
    // The title is shown only when titleRadio is "1"; double-commission items get an extra
    // drawable inserted after the name set just before it.
    if ("1".equals(item.getTitleRadio())) {
      ImageTextView goodsNameTv = helper.<ImageTextView>getView(R.id.tv_goods_title);
      if (item.isDoubleCommission() != null && item.isDoubleCommission()) {
        if (goodsNameTv != null) {
          goodsNameTv.setText(item.getItemName());
        }
        if (goodsNameTv != null) {
          goodsNameTv.insertDrawable(R.drawable.ic_yongjinfanbei);
        }
      } else if (goodsNameTv != null) {
        goodsNameTv.setText(item.getItemName());
      }
    } else {
      // Clearing the title keeps a recycled view from showing another item's name.
      helper.setText(R.id.tv_goods_title, "");
    }
    ImageView mIvAddCart = helper.getView(R.id.iv_add_cart);
    if (!"1".equals(item.getBuyBtn())) {
      mIvAddCart.setVisibility(View.GONE);
    } else {
      mIvAddCart.setVisibility(View.VISIBLE);
    }
    TextView imgPreSale = helper.getView(R.id.tvImgPresale);
    imgPreSale.setVisibility("1".equals(item.isPresale()) ? View.VISIBLE : View.GONE);

    helper.setGone(R.id.iv_newly_tag, item.isNew());
    helper.setGone(R.id.imgGiveaway, item.isGiveaway());
    //多买优惠
    if (!item.isMnPackage() || item.getMnPackageDTO() == null) {
      helper.getView(R.id.tvMnPackage).setVisibility(View.GONE);
    } else {
      helper.setText(R.id.tvMnPackage,
          TextFormat.formatDoubleMaxTwoDecimal((KiddoApplication.Companion.isMemberUser()
              ? item.getMnPackageDTO().getMemberPrice()
              : item.getMnPackageDTO().getPrice())/100)  + "元选"
              + (KiddoApplication.Companion.isMemberUser() ? item.getMnPackageDTO().getMemberNum()
              : item.getMnPackageDTO().getNum()));
      helper.getView(R.id.tvMnPackage).setVisibility(View.VISIBLE);
    }
    // The listener field is read when tapped, so one registered after binding still receives
    // clicks.
    mIvAddCart.setOnClickListener(view -> {
      if (this.onCartClickListener != null) {
        this.onCartClickListener.onCartClick(item);
      }
    });
    TextView goodsPrice = helper.getView(R.id.tv_price_marked);
    // Strike-through is set on every bind, whether or not the marked price is shown.
    goodsPrice.setPaintFlags(goodsPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    if ("1".equals(item.isMarkPrice())) {
      goodsPrice.setVisibility(View.VISIBLE);
      boolean isMarkPriceRadio = "1".equals(item.getMarkPriceRadio());
      goodsPrice.setText("");
      // When markPriceRadio is not "1", the marked price view stays visible but empty.
      if (isMarkPriceRadio) {
        goodsPrice.append(LightSpanString.getTextSizeString("￥", 7));
        goodsPrice.append(TextFormat.formatDoubleTwoDecimal(item.getMarkPrice()/100));
      }
    } else {
      goodsPrice.setVisibility(View.GONE);
    }

    TextView tvRetailPrice = helper.getView(R.id.tv_price_saled);
    if ("1".equals(item.getPriceRadio())) {
      // The member price is used only for member users and only when it is positive; otherwise the
      // retail price is shown, both divided by 100.
      if (KiddoApplication.Companion.isMemberUser() && item.getMemberPrice() > 0) {
        tvRetailPrice.setText("");
        tvRetailPrice.append(LightSpanString.getTextSizeString("￥", 14));
        tvRetailPrice.append(TextFormat.formatDoubleMaxTwoDecimal(item.getMemberPrice()/100));
      } else {
        tvRetailPrice.setText("");
        tvRetailPrice.append(LightSpanString.getTextSizeString("￥", 14));
        tvRetailPrice.append(TextFormat.formatDoubleMaxTwoDecimal(item.getRetailPrice()/100));
      }
    } else {
      tvRetailPrice.setText("");
    }

    // Combines getSales and getVirtuaSales into one label between 已售 and 件.
    helper.setText(R.id.tv_saled, new StringBuilder("已售").append(item.getSales() + item.getVirtuaSales()).append('件').toString());
    String coverPath = "";
    // Falls back to the first resource path. When no path results, no image load is issued and
    // the image view is cleared.
    if (item.getCoverResourceDTO() != null && !CommonUtils.isCoverPathEmpty(item)) {
      coverPath = item.getCoverResourceDTO().getPath();
    } else if (item.getResourceDTOS().size() > 0) {
      coverPath = item.getResourceDTOS().get(0).getPath();
    }
    if (coverPath.length() > 0) {
      GlideImageLoader.displayImageRoundCorner(context, GlideImageLoader.getWebpUrl(coverPath),
          helper.<ImageView>getView(R.id.img), 6, true, false, true, false);
    } else {
      helper.<ImageView>getView(R.id.img).setImageDrawable(null);
    }
    String tagUrl = item.getTagUrl();
    // The tag is loaded through its WebP URL and hidden when the URL is empty.
    if (!TextUtils.isEmpty(tagUrl)) {
      ImageView ivTag = helper.getView(R.id.iv_tag_img);
      GlideImageLoader.displayImageRoundCorner(context,  GlideImageLoader.getWebpUrl(tagUrl),
          ivTag, 6, true, false, false, true);
      ivTag.setVisibility(View.VISIBLE);
    } else {
      helper.<ImageView>getView(R.id.iv_tag_img).setVisibility(View.GONE);
    }
  }

  public final OnCartClickListener getOnCartClickListener() {
    return this.onCartClickListener;
  }

  public final void setOnCartClickListener(OnCartClickListener onCartClickListener) {
    this.onCartClickListener = onCartClickListener;
  }

  public interface OnCartClickListener {

    void onCartClick(GoodsEntity goods);
  }

}
