/*
 * Binds a mixed list of promotion rows on a goods page: giveaways, coupons, M-for-N packages and
 * reductions, each with its own layout registered in the constructor. convert switches on the
 * holder's view type, reads the matching sub-object from the GoodsFavorEntity, and does not bind
 * the row when that sub-object is null. Giveaway and coupon rows show their section heading only
 * on the first row of a run of that type, which they find by looking at the previous item in
 * getData(). Taps in nested lists and buttons go to one optional OnFavorClickListener field, read
 * at tap time, so it can be set after binding.
 */
package com.mq.kiddo.mall.ui.goods.favor;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.entity.CouponEntity;
import com.mq.kiddo.mall.ui.goods.adapter.GoodsReductionAdapter;
import com.mq.kiddo.mall.ui.goods.bean.GoodsFavorEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsGiveawayEntity;
import com.mq.kiddo.mall.ui.goods.bean.MNPackageDTO;
import com.mq.kiddo.mall.utils.DateUtils;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.TextFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * convert's switch has no default, so a row whose view type is not 1 to 4 gets no binding.
 */
public final class GoodsFavorAdapter extends BaseMultiItemQuickAdapter<GoodsFavorEntity, BaseViewHolder> {
    /**
     * Null until setOnFavorClickListener is called; every click handler checks it, so taps made
     * while it is null do nothing.
     */
    private OnFavorClickListener onFavorClickListener;

    /**
     * Coupon claims report the row's layout position at tap time, while gift and M-for-N taps pass
     * only an id.
     */
    public interface OnFavorClickListener {
        void onCouponPickClick(CouponEntity coupon, int position);
        void onGiveawayClick(String goodsId);
        void onMnClick(String promotionId);
    }

    /**
     * The list goes to the base adapter, and getData() returns it for the previous-row heading
     * checks.
     */
    public GoodsFavorAdapter(List<GoodsFavorEntity> items) {
        super(items);
        // item types: 1 giveaway, 2 coupon, 3 M-for-N package, 4 reduction
        addItemType(1, R.layout.item_giveaway);
        addItemType(2, R.layout.item_coupon_pick);
        addItemType(3, R.layout.item_mn);
        addItemType(4, R.layout.item_reduction);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(@NotNull final BaseViewHolder holder, @NotNull final GoodsFavorEntity item) {
        // View type equals the key passed to addItemType, so the case numbers must stay in step
        // with the constructor.
        switch (holder.getItemViewType()) {
            case 1:{
                GoodsGiveawayEntity giveawayEntity = item.getGiveaway();
                // Returning early leaves a recycled row's views as its last bind set them.
                if (giveawayEntity == null) {
                    return;
                }
                int layoutPosition = holder.getLayoutPosition();
                TextView giveawayType = holder.getView(R.id.tv_giveaway_type);
                // The heading shows at position 0 and is hidden when the row above is also a
                // giveaway, so giveaways at 0, 1 and 2 show it only at 0. INVISIBLE keeps the
                // heading's space.
                if (layoutPosition != 0) {
                    int beforePosition = layoutPosition - 1;
                    // A holder not yet laid out can report -1, which gives -2 here; the heading is
                    // then hidden instead of indexing the list with a negative value.
                    if (beforePosition < 0) {
                        giveawayType.setVisibility(View.INVISIBLE);
                    } else {
                        GoodsFavorEntity beforeEntity = getData().get(beforePosition);
                        if (beforeEntity.getType() == 1) {
                            giveawayType.setVisibility(View.INVISIBLE);
                        } else {
                            giveawayType.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    giveawayType.setVisibility(View.VISIBLE);
                }
                holder.setText(R.id.tv_giveaway_name, giveawayEntity.getName());
                RecyclerView giveawayRv = holder.getView(R.id.rv_sku);
                // A new layout manager and GiveawayAdapter are made on each bind, so a recycled
                // row never keeps the previous item's gift list.
                giveawayRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                GiveawayAdapter adapter = new GiveawayAdapter(giveawayEntity.getGiftSkuList());
                adapter.setOnSkuClickListener(new GiveawayAdapter.OnSkuClickListener() {
                    @Override
                    public void onSkuClick(@NotNull String goodsId) {
                        if (onFavorClickListener != null) {
                            onFavorClickListener.onGiveawayClick(goodsId);
                        }
                    }
                });
                giveawayRv.setAdapter(adapter);
                break;
            }
            case 2:{
                CouponEntity available = item.getCoupon();
                if (available == null) {
                    return;
                }
                int layoutPosition = holder.getLayoutPosition();
                TextView couponType = holder.getView(R.id.tv_coupon_type);
                if (layoutPosition != 0) {
                    int beforePosition = layoutPosition - 1;
                    if (beforePosition < 0) {
                        // Unlike the giveaway heading, the coupon heading uses GONE, so coupon
                        // rows after the first give up its space.
                        couponType.setVisibility(View.GONE);
                    } else {
                        GoodsFavorEntity beforeEntity = getData().get(beforePosition);
                        if (beforeEntity.getType() == 2) {
                            couponType.setVisibility(View.GONE);
                        } else {
                            couponType.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    couponType.setVisibility(View.VISIBLE);
                }
                TextView couponPrice = holder.getView(R.id.tv_coupon_price);
                // Clearing is needed because the text is built with append; without it, rebinding
                // a recycled row would add to the old amount.
                couponPrice.setText("");
                couponPrice.append(LightSpanString.getTextSizeString("\uffe5", 15.0F));
                // 金额 元
                String value = TextFormat.formatDoubleMaxTwoDecimal(available.getValue() / 100.0);
                couponPrice.append(value);

                TextView couponCondition = holder.getView(R.id.tv_coupon_condition);
                // Only type "2" coupons get the threshold text, with thresholdAmount also in
                // hundredths (10000 gives 100); any other type gets the no-threshold text.
                String condition = "2".equals(available.getType()) ?
                        new StringBuilder().append('满').append(TextFormat.formatDoubleMaxTwoDecimal(available.getThresholdAmount() / 100.0)).append("可用").toString() : "无门槛";
                couponCondition.setText(condition);

                holder.setText(R.id.tv_coupon_name, available.getName());
                // 是否领取
                holder.setVisible(R.id.iv_coupon_picked, available.isReceive());

                // With no time config, or a time type other than "1" or "2", the period text and
                // its color stay as the last bind left them.
                if (available.getTimeConfigDTO() != null) {
                    // 优惠券有效期类型 1-固定时间 2-领券后生效
                    if ("1".equals(available.getTimeType())) {
                        // For fixed-window coupons, the current time is checked against the start
                        // and end millis. Inside the window, an end date that is today shows only
                        // the time, in red; any other end date shows the full end date. Outside
                        // the window, the full start-to-end range is shown.
                        if (available.getTimeConfigDTO().getEffectStartTime() <= System.currentTimeMillis()
                                && available.getTimeConfigDTO().getEffectEndTime() >= System.currentTimeMillis()) {
                            // 有效期内
                            if (DateUtils.isToday(available.getTimeConfigDTO().getEffectEndTime())) {
                                // 今日到期
                                holder.setText(R.id.tv_coupon_period, new StringBuilder().append("今日").append(DateUtils.getDateToString(available.getTimeConfigDTO().getEffectEndTime(), "HH:mm:ss")).append("到期").toString());
                                holder.setTextColor(R.id.tv_coupon_period, ContextCompat.getColor(mContext, R.color.color_red_100));
                            } else {
                                holder.setText(R.id.tv_coupon_period, "有效期至 " + DateUtils.getDateToString(available.getTimeConfigDTO().getEffectEndTime(), "yyyy.MM.dd HH:mm:ss"));
                                holder.setTextColor(R.id.tv_coupon_period, ContextCompat.getColor(mContext, R.color.text_B2));
                            }
                        } else {
                            holder.setText(R.id.tv_coupon_period, DateUtils.getDateToString(available.getTimeConfigDTO().getEffectStartTime(), "yyyy.MM.dd HH:mm:ss") + " - " + DateUtils.getDateToString(available.getTimeConfigDTO().getEffectEndTime(), "yyyy.MM.dd HH:mm:ss"));
                            holder.setTextColor(R.id.tv_coupon_period, ContextCompat.getColor(mContext, R.color.text_B2));
                        }
                    } else if ("2".equals(available.getTimeType())) {
                        // Relative coupons store their validity in hours, and dividing by 24 gives
                        // the day count, so 72 becomes 3.
                        String periodText = new StringBuilder().append("领券后").append(available.getTimeConfigDTO().getEffectHour() / 24).append("天内有效").toString();
                        holder.setText(R.id.tv_coupon_period, periodText);
                        holder.setTextColor(R.id.tv_coupon_period, ContextCompat.getColor(mContext, R.color.text_B2));
                    }
                }

                TextView couponReceive = holder.getView(R.id.tv_coupon_receive);
                // The lambda holds this coupon and reads the position only when tapped, so the
                // position it reports follows any later moves of the row.
                couponReceive.setOnClickListener(v -> {
                    if (onFavorClickListener != null) {
                        onFavorClickListener.onCouponPickClick(available, holder.getLayoutPosition());
                    }
                });

                break;
            }
            case 3:{
                MNPackageDTO mn = item.getMn();
                if (mn == null) {
                    return;
                }
                StringBuilder builder = new StringBuilder();
                // Members see memberPrice and memberNum, other users price and num. Price is in
                // hundredths, so 9900 with a count of 3 is read as 99 for any 3 items.
                double value = KiddoApplication.Companion.isMemberUser() ? mn.getMemberPrice() : mn.getPrice();
                builder.append(TextFormat.formatDoubleMaxTwoDecimal(value / 100)).append("元任选").append(KiddoApplication.Companion.isMemberUser() ? mn.getMemberNum() : mn.getNum()).append("件");
                holder.setText(R.id.tv_mn_deal, builder.toString());
                LinearLayout showMore = holder.getView(R.id.ll_mn_more);
                // The "more" area passes this package's id to onMnClick.
                showMore.setOnClickListener(v -> {
                    if (onFavorClickListener != null) {
                        onFavorClickListener.onMnClick(mn.getId());
                    }
                });
                break;
            }
            case 4:{
                if (item.getReduction() == null) {
                    return;
                }
                RecyclerView reductionRv = holder.getView(R.id.rv_reduction);
                // Reductions scroll horizontally in a nested list that is rebuilt on each bind.
                reductionRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                GoodsReductionAdapter adapter = new GoodsReductionAdapter(item.getReduction(), false);
                reductionRv.setAdapter(adapter);
                break;
            }
        }
    }

    /**
     * Payloads are ignored, so a partial update runs the same full convert on the item at this
     * position in getData().
     */
    @Override
    public void onBindViewHolder(@NotNull BaseViewHolder holder, int position, @NotNull List<Object> payloads) {
        convert(holder, getData().get(position));
    }

    /**
     * May be called at any time, including with null to stop forwarding taps.
     */
    public final void setOnFavorClickListener(@Nullable OnFavorClickListener onFavorClickListener) {
        this.onFavorClickListener = onFavorClickListener;
    }

    @Nullable
    public final OnFavorClickListener getOnFavorClickListener() {
        return this.onFavorClickListener;
    }
}
