/*
 * Fills one goods card from a GoodsEntity each time the list binds a row. It sets the name with an
 * optional double-commission image, a struck-through mark price, the sale price, the sales count,
 * several tag views, an M-for-N package label, and the cover and corner-tag images. Prices arrive
 * as whole units that are divided by 100 before formatting. Every view is set on both branches
 * because rows are reused, so nothing from a previously bound item can remain.
 */
package com.mq.kiddo.mall.ui.goods;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.TextFormat;

import java.util.List;

public final class GoodsAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {
    /**
     * Used for the Glide image loads, while the name span is built from the base class's mContext.
     */
    private final Context context;

    public GoodsAdapter(Context context, List<GoodsEntity> data) {
        super(R.layout.goods_dpuble_lines, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, GoodsEntity item) {
        TextView tvName = holder.getView(R.id.tv_itemName);
        // Boolean.TRUE.equals treats a null flag the same as false.
        if (Boolean.TRUE.equals(item.isDoubleCommission())){
            if (tvName != null) {
                tvName.setText(LightSpanString.getImageString(mContext, "double", R.drawable.ic_yongjinfanbei));
                tvName.append(" ");
                tvName.append(item.getItemName());
            }
        }else if (tvName != null){
            tvName.setText(item.getItemName());
        }
        TextView tvPricePre = holder.getView(R.id.tv_price_pre);
        // OR-ing the strike flag on every bind is harmless, since adding it a second time changes
        // nothing.
        tvPricePre.setPaintFlags(tvPricePre.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if ("1".equals(item.isMarkPrice())) {
            tvPricePre.setVisibility(View.VISIBLE);
            tvPricePre.setText("");
            tvPricePre.append(LightSpanString.getTextSizeString("￥", 7f));
            tvPricePre.append(TextFormat.formatDoubleTwoDecimal(item.getMarkPrice() / 100d));
        } else {
            // INVISIBLE hides the mark price but keeps its space, so the row layout does not
            // shift.
            tvPricePre.setVisibility(View.INVISIBLE);
        }
        // A member sees the member price only when it is above 0, and otherwise the retail price.
        // For example, a retail price of 12990 becomes 129.9 before the formatter turns it into
        // text.
        String salePrice=TextFormat.formatDoubleTwoDecimal((KiddoApplication.Companion.isMemberUser()&&item.getMemberPrice()>0 ? item.getMemberPrice() : item.getRetailPrice())/100d);
        // split the price into its integer and decimal parts
        List<String> prices=kotlin.text.StringsKt.split(salePrice,new String[]{"."},false,0);
        TextView prePrice=holder.getView(R.id.tv_price_real);
        prePrice.setText("");
        prePrice.append(LightSpanString.getTextSizeString("￥",11f));
        // The integer part keeps the view's own text size, while the currency sign and the decimal
        // part are drawn at 11f.
        prePrice.append(prices.get(0));
        if(prices.size()>1){
            prePrice.append(LightSpanString.getTextSizeString("."+prices.get(1),11f));
        }

        // The count shown is real sales plus virtual sales.
        holder.setText(R.id.tv_saled, "已售" + (item.getSales() + item.getVirtuaSales()) + "件");
        holder.getView(R.id.iv_presell_tag).setVisibility("1".equals(item.isPresale()) ? View.VISIBLE : View.GONE);
        holder.setGone(R.id.iv_newly_tag, item.isNew());
        holder.setGone(R.id.iv_giveaway_tag, item.isGiveaway());
        if (item.isMnPackage() && item.getMnPackageDTO() != null) {
            // The amount and count come from the member fields for members and from the plain
            // fields otherwise. For example, a price of 9900 and a count of 3 read as 99 from the
            // formatter followed by "元选3".
            holder.setText(R.id.tv_mn_package_tag, TextFormat.formatDoubleMaxTwoDecimal((KiddoApplication.Companion.isMemberUser() ? item.getMnPackageDTO().getMemberPrice() : item.getMnPackageDTO().getPrice()) / 100d) + "元选" + (KiddoApplication.Companion.isMemberUser() ? item.getMnPackageDTO().getMemberNum() : item.getMnPackageDTO().getNum()));
            holder.getView(R.id.tv_mn_package_tag).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_mn_package_tag).setVisibility(View.GONE);
        }
        String coverPath = "";
        if (item.getCoverResourceDTO() != null && !TextUtils.isEmpty(item.getCoverResourceDTO().getPath())) {
            coverPath = item.getCoverResourceDTO().getPath();
        } else if (item.getResourceDTOS().size() > 0) {
            coverPath = item.getResourceDTOS().get(0).getPath();
        }
        // blank is true when a cover path was found. Otherwise the image view is cleared.
        boolean blank = coverPath.length() > 0;
        if (blank) {
            GlideImageLoader.displayImageRoundTop(context, coverPath, ((ImageView) holder.getView(R.id.img)), 6);
        } else {
            // Clearing cancels any load still pending for this view, so a reused row cannot later
            // receive the previous item's cover.
            Glide.with(context).clear((ImageView) holder.getView(R.id.img));
            ((ImageView) holder.getView(R.id.img)).setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(item.getTagUrl())) {
            // The tag image is shown only when a tag URL exists, and it is hidden again on rows
            // without one.
            GlideImageLoader.displayImageRoundCorner(context, item.getTagUrl(), ((ImageView) holder.getView(R.id.iv_card_special)), 6, true, false, false, true);
            holder.getView(R.id.iv_card_special).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_card_special).setVisibility(View.GONE);
        }
        // Both branches set the groupon icon, so a reused row drops the state left by its last
        // item.
        if(item.isDistGroupon()){
            holder.setGone(R.id.iv_dist_groupon,true);
        }else{
            holder.setGone(R.id.iv_dist_groupon,false);
        }
    }


}
