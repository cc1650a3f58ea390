/*
 * Fills one cell of a two-column goods grid from a GoodsEntity. convert shows or hides the title
 * and price block by titleRadio. It picks the member or retail price and draws it with a smaller
 * currency sign and decimals, and may add a struck-through market price and an add-to-cart icon.
 * It then sets the tag badges, the multi-buy text, the presale label, the cover image and a corner
 * tag image. Add-to-cart taps go to whatever OnCartClickListener is set at tap time.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.TextFormat;
import com.mq.kiddo.mall.widget.ImageTextView;

import java.util.List;

import kotlin.text.StringsKt;

public final class HomeAdapter2Lines extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {
    private final Context context;
    /**
     * Optional and read only when the icon is tapped, so it can be set or replaced after items are
     * already bound.
     */
    private OnCartClickListener onCartClickListener;

    public HomeAdapter2Lines(Context context, List<GoodsEntity> data) {
        super(R.layout.item_home_double_line, data);
        this.context = context;
    }

    public final OnCartClickListener getOnCartClickListener() {
        return this.onCartClickListener;
    }

    public final void setOnCartClickListener(OnCartClickListener onCartClickListener) {
        this.onCartClickListener = onCartClickListener;
    }

    /**
     * The holder is recycled, so each optional view has its visibility set in both directions
     * here; otherwise a cell would keep the previous item's state.
     */
    @Override
    public void convert(BaseViewHolder holder, GoodsEntity item) {
        String str;


        //1 现实标题， 0 不显示标题
        if ("1".equals(item.getTitleRadio())) {
            //显示标题和价格
            holder.getView(R.id.tv_title).setVisibility(View.VISIBLE);
            holder.getView(R.id.layout_price).setVisibility(View.VISIBLE);

            ImageTextView tvTitle = holder.getView(R.id.tv_title);
            // The commission icon is inserted after the text is set, so the title always ends with
            // the drawable for these items.
            if (Boolean.TRUE.equals(item.isDoubleCommission())) {
                if (tvTitle != null) {
                    tvTitle.setText(item.getItemName());
                    tvTitle.insertDrawable(R.drawable.ic_yongjinfanbei);
                }
            } else if (tvTitle != null) {
                tvTitle.setText(item.getItemName());
            }

            //价格处理
            double purchasePrice;
            // The member price wins only for a member user and only when it is above zero; a zero
            // or negative member price falls back to the retail price.
            if (KiddoApplication.Companion.isMemberUser() && item.getMemberPrice() > 0) {
                purchasePrice = item.getMemberPrice();
            } else {
                purchasePrice = item.getRetailPrice();
            }
            // Prices are held in hundredths. A price of 1999 becomes 19.99, splits into "19" and
            // "99", and shows as a small ￥, a full-size 19 and a small .99. A formatted value
            // without a point gives a single part, so no decimal span is added.
            String salePrice = TextFormat.formatDoubleMaxTwoDecimal(purchasePrice / 100);
            List<String> priceArr = StringsKt.split(salePrice, new String[]{"."}, false, 0);

            TextView tvPriceReal = holder.getView(R.id.tv_price_real);
            // Cleared first because a recycled TextView still holds the previous item's spans, and
            // append would add to them.
            tvPriceReal.setText("");
            tvPriceReal.append(LightSpanString.getTextSizeString("￥", 11));
            tvPriceReal.append(priceArr.get(0));
            if (priceArr.size() > 1) {
                tvPriceReal.append(LightSpanString.getTextSizeString("." + priceArr.get(1), 11));
            }


            //市场价显示处理
            if ("1".equals(item.getMarkPriceRadio())) {
                // INVISIBLE rather than GONE keeps the market price's space, so the price row does
                // not shift between items with and without it.
                if ("1".equals(item.isMarkPrice())) {
                    holder.getView(R.id.tv_price_pre).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_price_pre).setVisibility(View.INVISIBLE);
                }

                TextView tvPricePre = holder.getView(R.id.tv_price_pre);
                // OR-ing the flag keeps the view's other paint flags, and repeating it on a
                // recycled view changes nothing.
                tvPricePre.setPaintFlags(tvPricePre.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                tvPricePre.setText("");
                tvPricePre.append(LightSpanString.getTextSizeString("￥", 7));
                tvPricePre.append(TextFormat.formatDoubleMaxTwoDecimal(item.getMarkPrice() / 100));

                if ("1".equals(item.getBuyBtn())) {
                    //显示加车图标
                    holder.getView(R.id.iv_add_cart).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_add_cart).setVisibility(View.GONE);
                }
            } else {
                holder.getView(R.id.tv_price_pre).setVisibility(View.INVISIBLE);
                holder.getView(R.id.iv_add_cart).setVisibility(View.GONE);
            }

        } else {
            //不使用标题
            holder.getView(R.id.tv_title).setVisibility(View.GONE);
            holder.getView(R.id.layout_price).setVisibility(View.GONE);

        }
        holder.setGone(R.id.iv_newly_tag, item.isNew() == true);
        holder.setGone(R.id.iv_gift_tag, item.isGiveaway() == true);
        //处理多买几件活动文本
        if (item.isMnPackage() && item.getMnPackageDTO() != null) {
            String temp;
            if (KiddoApplication.Companion.isMemberUser()) {
                temp = TextFormat.formatDoubleMaxTwoDecimal(item.getMnPackageDTO().getMemberPrice() / 100) + "元选" + item.getMnPackageDTO().getMemberNum();
            } else {
                temp = TextFormat.formatDoubleMaxTwoDecimal(item.getMnPackageDTO().getPrice() / 100) + "元选" + item.getMnPackageDTO().getNum();
            }
            holder.setText(R.id.tv_mn_activity, temp);
            holder.getView(R.id.tv_mn_activity).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_mn_activity).setVisibility(View.GONE);
        }

        // Bound again on every convert so the lambda holds this cell's current item; with no
        // listener set, the tap does nothing.
        holder.getView(R.id.iv_add_cart).setOnClickListener(
                v -> {
                    if (getOnCartClickListener() != null) {
                        getOnCartClickListener().onCartClick(item);

                    }

                });


        TextView tvGoodTitle = holder.getView(R.id.tv_good_title);
        if ("1".equals(item.isPresale())) {
            //是否预售 1：是，0:否
            tvGoodTitle.setVisibility(View.VISIBLE);
        } else {
            tvGoodTitle.setVisibility(View.GONE);
        }

        // Source order is a non-empty cover path, then the first resource path, else an empty
        // string, in which case no image load is started.
        if (item.getCoverResourceDTO() != null
                && !item.getCoverResourceDTO().getPath().isEmpty()) {
            str = item.getCoverResourceDTO().getPath();
        } else if (item.getResourceDTOS().size() > 0) {
            str = item.getResourceDTOS().get(0).getPath();
        } else {
            str = "";
        }
        if (str.length() > 0) {
            GlideImageLoader.displayImageRoundCorner(context, GlideImageLoader.getWebpUrl(str), (ImageView) holder.getView(R.id.img), 6,
                    true, true, false, false);
        }
        // The tag is loaded and shown only when a tag URL exists; otherwise it is hidden so a
        // recycled cell does not keep the last item's tag.
        if (!TextUtils.isEmpty(item.getTagUrl())) {
            ImageView tagIv = holder.getView(R.id.iv_tag);
            GlideImageLoader.displayImageRoundCorner(context, GlideImageLoader.getWebpUrl(item.getTagUrl()),
                    tagIv, 6, true, false, false, true);

            holder.getView(R.id.iv_tag).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_tag).setVisibility(View.GONE);
        }
    }

    /**
     * Receives the GoodsEntity whose add-to-cart icon was tapped.
     */
    public interface OnCartClickListener{

        void onCartClick(GoodsEntity item);
    }
}
