/*
 * Binds limited-time sale goods into a vertical list row showing name, cover image, price, an
 * action button and a corner tag. The page id, page name and component data are used for click
 * tracking. When a good has a limited-time buying DTO, the button reads "抢购" inside the sale
 * window and is otherwise a reminder toggle. The toggle's state lives in a one-element array
 * created on each bind and captured by the click lambda. Toggles are reported through an optional
 * listener along with the current limit id. Row taps and buy taps both log through UmengUtils and
 * then open GoodsDetailActivity.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity;
import com.mq.kiddo.mall.ui.main.bean.ComponentData;
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean;
import com.mq.kiddo.mall.utils.DateUtils;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.Setting;
import com.mq.kiddo.mall.utils.TextFormat;
import com.mq.kiddo.mall.utils.UmengUtils;

import app.util.CommonUtils;

import java.util.List;

public final class SecKillVerticalAdapter extends BaseQuickAdapter<SecKillGoodBean, BaseViewHolder> {
    /**
     * Null until a listener is set; the remind click checks for null before calling it, so unset
     * means taps only restyle the button.
     */
    private OnSecKillGoodClickListener onSecKillOnClickListener;
    private final String mPageID;
    private final String mPageName;
    /**
     * Read when the remind button is tapped, not when the row is bound, so a later setLimitId or
     * setMLimitId still applies to rows already on screen.
     */
    private String mLimitId = "";
    /**
     * Its form data remark is read on every row or buy tap for tracking, so it must be non-null by
     * the time a user taps.
     */
    private final ComponentData componentData;


    public SecKillVerticalAdapter(List<SecKillGoodBean> data, ComponentData componentData, String pageID, String pageName) {
        super(R.layout.item_sec_kill_vertical_good, data);
        this.componentData = componentData;
        this.mPageID = pageID;
        this.mPageName = pageName;
    }

    public final void setLimitId(String id) {
        this.mLimitId = id;
    }

    public final String getMPageID() {
        return mPageID;
    }

    public final String getMPageName() {
        return mPageName;
    }

    public final String getMLimitId() {
        return mLimitId;
    }

    /**
     * Writes the same field as setLimitId; either setter works.
     */
    public final void setMLimitId(String mLimitId) {
        this.mLimitId = mLimitId;
    }

    public final ComponentData getComponentData() {
        return componentData;
    }

    /**
     * 赋值
     *
     * @param helper 帮助类
     * @param item   数据
     */
    @Override
    public void convert(BaseViewHolder helper, SecKillGoodBean item) {
        // 提醒状态，点击按钮时切换
        final String[] remindStatus = {"1"};
        // The whole row opens the goods detail page, even when the button below is a reminder
        // toggle.
        helper.getView(R.id.layout_ver_base).setOnClickListener(view -> {
            UmengUtils.INSTANCE.clickSecSkillComponentVer(mContext, mPageID, mPageName, String.valueOf(componentData.getFormData().getRemark()), item.getId());
            GoodsDetailActivity.Companion.open(mContext, item.getId(), item.getItemName(), "装修页进入", "decoration");
        });
        ((TextView) helper.getView(R.id.tv_good_name)).setText(item.getItemName());//商品名称
        TextView tvSecKillPrice = helper.getView(R.id.tv_sec_kill_price);//秒杀价格
        //商品图片
        String path = "";
        // The cover path is preferred; otherwise the first entry of the resource list is used, and
        // the path stays empty if that list is empty.
        if (item.getCoverResourceDTO() != null && !TextUtils.isEmpty(item.getCoverResourceDTO().getPath())) {
            path = item.getCoverResourceDTO().getPath();
        } else {
            if (!item.getResourceDTOS().isEmpty()) {
                path = item.getResourceDTOS().get(0).getPath();
            }
        }
        // Shown with a corner radius of 6, with bg_default_goods as the placeholder image.
        GlideImageLoader.displayCenterRoundCornerImage(mContext, GlideImageLoader.getWebpUrl(path), 6, R.drawable.bg_default_goods, (ImageView) helper.getView(R.id.iv_good_img));
         //秒杀按钮
        TextView btnSecKillItem = helper.getView(R.id.btn_sec_kill_item);
        if (item.getLimitTimeBuyingDTO() != null) {
            //秒杀价格
            if (tvSecKillPrice != null) {
                // setText replaces the previous contents, so a recycled row does not pile up old
                // prices before the appends below.
                tvSecKillPrice.setText(item.getLimitTimeBuyingDTO().getLabel());
            }
            tvSecKillPrice.append(LightSpanString.getTextSizeString("¥", 10));
            // Grade codes "1", "2" and "3" get the member price and any other grade gets the
            // retail price; either is divided by 100 before formatting to at most two decimals.
            tvSecKillPrice.append(TextFormat.formatDoubleMaxTwoDecimal(CommonUtils.isGradeCodeEqual(Setting.INSTANCE,"1") ||CommonUtils.isGradeCodeEqual(Setting.INSTANCE,"2") ||CommonUtils.isGradeCodeEqual(Setting.INSTANCE,"3")? item.getMemberPrice() / 100 : item.getRetailPrice() / 100));
            btnSecKillItem.setVisibility(View.VISIBLE);
            // Compares now against the DTO's start and end time to decide between the buy button
            // and the reminder toggle.
            boolean isBetweenTime = DateUtils.isBetweenTime(item.getLimitTimeBuyingDTO().getStartTime(), item.getLimitTimeBuyingDTO().getEndTime());

            // While the sale is running, the limit label is hidden and the button becomes a
            // red-style buy action that tracks and opens the detail page like the row does.
            if (isBetweenTime) {//秒杀中
                ((TextView) helper.getView(R.id.tv_limit_amount)).setVisibility(View.GONE);
                btnSecKillItem.setText("抢购");
                btnSecKillItem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_sec_kill_buy));
                btnSecKillItem.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                btnSecKillItem.setOnClickListener(view -> {
                    //跳转到商品详情
                    UmengUtils.INSTANCE.clickSecSkillComponentVer(mContext, mPageID, mPageName, String.valueOf(componentData.getFormData().getRemark()), item.getId());
                    GoodsDetailActivity.Companion.open(mContext, item.getId(), item.getItemName(), "装修页进入" , "decoration");
                });
            } else {
                int limitSellNum = item.getLimitTimeBuyingItemDTO().getLimitSellNum();
                // A positive limit shows "限量N件", so 50 gives "限量50件"; zero or negative hides the
                // label.
                if (item.getLimitTimeBuyingItemDTO().getLimitSellNum() > 0) {
                    ((TextView) helper.getView(R.id.tv_limit_amount)).setVisibility(View.VISIBLE);
                    ((TextView) helper.getView(R.id.tv_limit_amount)).setText("限量" + item.getLimitTimeBuyingItemDTO().getLimitSellNum() + "件");
                } else {
                    ((TextView) helper.getView(R.id.tv_limit_amount)).setVisibility(View.GONE);
                }

                // Status 1 means a reminder is already set, so the button offers to cancel it;
                // status 2 offers to set one. Any other value keeps the initial "1", so the first
                // tap flips it to "2".
                if (item.getLimitTimeBuyingItemDTO().getLimitItemRemindStatus() == 1) {
                    remindStatus[0] = "1";
                    btnSecKillItem.setText("取消提醒");
                    btnSecKillItem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_sec_kill_cancel_remind));
                    btnSecKillItem.setTextColor(ContextCompat.getColor(mContext, R.color.color_sec_kill_remind));
                } else if (item.getLimitTimeBuyingItemDTO().getLimitItemRemindStatus() == 2) {
                    remindStatus[0] = "2";
                    btnSecKillItem.setText("开售提醒");
                    btnSecKillItem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_sec_kill_remind));
                    btnSecKillItem.setTextColor(ContextCompat.getColor(mContext, R.color.color_40));
                }
                // The tap flips the state first, then restyles the button to match, then reports
                // the new state. For example, while showing "取消提醒" ("1") a tap gives "2", shows
                // "开售提醒" and sends "2". The change is not written back to the item, so a rebind
                // restores the status from the DTO.
                btnSecKillItem.setOnClickListener(view -> {
                    if ("1".equals(remindStatus[0])) {
                        remindStatus[0] = "2";
                    } else if ("2".equals(remindStatus[0])) {
                        remindStatus[0] = "1";
                    }
                    if ("1".equals(remindStatus[0])) {
                        btnSecKillItem.setText("取消提醒");
                        btnSecKillItem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_sec_kill_cancel_remind));
                        btnSecKillItem.setTextColor(ContextCompat.getColor(mContext, R.color.color_sec_kill_remind));
                    } else if ("2".equals(remindStatus[0])) {
                        btnSecKillItem.setText("开售提醒");
                        btnSecKillItem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_sec_kill_remind));
                        btnSecKillItem.setTextColor(ContextCompat.getColor(mContext, R.color.color_40));
                    }
                    if (onSecKillOnClickListener != null) {
                        onSecKillOnClickListener.onBtnRemindClick(item.getId(), mLimitId, remindStatus[0]);
                    }
                });

            }
        } else {
            // Without a limited-time DTO the button is hidden and no price text is set on this
            // bind.
            btnSecKillItem.setVisibility(View.GONE);//秒杀按钮
        }
        //设置角标
        if (!TextUtils.isEmpty(item.getTagUrl())) {
            GlideImageLoader.displayImageRoundCorner(mContext, GlideImageLoader.getWebpUrl(item.getTagUrl()),
                    helper.getView(R.id.secKillGoodListTagIcon), 6, true, false, false, true);
            ((ImageView) helper.getView(R.id.secKillGoodListTagIcon)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) helper.getView(R.id.secKillGoodListTagIcon)).setVisibility(View.GONE);
        }
    }

    /**
     * Receives the item id, the adapter's limit id and the reminder state after the tap, "1" or
     * "2".
     */
    public interface OnSecKillGoodClickListener {
        void onBtnRemindClick(String itemId, String limitId, String isRemind);
    }

    public final void setOnSecKillOnClickListener(OnSecKillGoodClickListener onSecKillOnClickListener) {
        this.onSecKillOnClickListener = onSecKillOnClickListener;
    }

    public final OnSecKillGoodClickListener getOnSecKillOnClickListener() {
        return onSecKillOnClickListener;
    }

}
