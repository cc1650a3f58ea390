/*
 * Binds group-buy goods into vertical rows with a title, image, name, a price chosen by member
 * grade, a struck-through retail price, an optional tag image and an action button. The button
 * depends on DateUtils.isBetweenTime for the item's start and end. Inside that window it offers
 * buying or shows sold out, depending on progress. Outside it, the button is hidden once the end
 * time has passed and otherwise toggles a remind state. Button clicks go to the listener with
 * mLimitId, and a row click sends an analytics event and opens the goods detail page.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity;
import com.mq.kiddo.mall.ui.main.bean.ComponentData;
import com.mq.kiddo.mall.ui.main.bean.DistGroupOnGoodBean;
import com.mq.kiddo.mall.utils.DateUtils;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.Setting;
import com.mq.kiddo.mall.utils.TextFormat;
import com.mq.kiddo.mall.utils.UmengUtils;

import app.util.CommonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PremiumGroupOnVerticalAdapter extends BaseQuickAdapter<DistGroupOnGoodBean, BaseViewHolder> {
    /**
     * Null-checked at each click, so button clicks before a listener is set only change the
     * button's own look.
     */
    private OnGroupOnGoodClickListener onGroupOnOnClickListener;
    private final String mPageID;
    private final String mPageName;
    /**
     * Sent as activeId in both callbacks. It is read when the click happens, so setting it later
     * also applies to rows that are already bound.
     */
    private String mLimitId = "";
    private final ComponentData componentData;

    public interface OnGroupOnGoodClickListener {
        void onBtnRemindClick(String itemId, String activeId,String status);

        void onBtnToBuy(String itemId, String activeId);

    }

    public PremiumGroupOnVerticalAdapter(List<DistGroupOnGoodBean> data, ComponentData component, String pageId, String pageName) {
        super(R.layout.item_premium_group_on_vertical_good, data);
        this.componentData = component;
        this.mPageID = pageId;
        this.mPageName = pageName;
    }

    @Override
    public void convert(BaseViewHolder helper, DistGroupOnGoodBean item) {
        CharSequence title = item.getItemDTO().getTitle();
        // Only a non-null empty title hides the view; a null title leaves it visible.
        if (title != null && title.length() == 0) {
            helper.setVisible(R.id.tv_title_super_team, false);
        } else {
            helper.setVisible(R.id.tv_title_super_team, true);
            helper.setText(R.id.tv_title_super_team, item.getItemDTO().getTitle());
        }

        // 提醒状态："1" 已提醒，"2" 未提醒
        Ref.ObjectRef<String> remindStatus = new Ref.ObjectRef<>();
        // Held in a Ref so the click lambda can change it after convert returns; each bind creates
        // a new holder.
        remindStatus.element = "1";
        TextView tv_sec_kill_price = helper.getView(R.id.tv_sec_kill_price);
        String itemMainPicUrl;
        // Image priority: explicit main picture URL, then a non-empty cover path, then the first
        // resource path, else an empty string.
        if (item.getItemMainPicUrl() == null) {
            if (item.getItemDTO().getCoverResourceDTO() != null && !TextUtils.isEmpty(item.getItemDTO().getCoverResourceDTO().getPath())) {
                itemMainPicUrl = item.getItemDTO().getCoverResourceDTO().getPath();
            } else if (!item.getItemDTO().getResourceDTOS().isEmpty()) {
                itemMainPicUrl = item.getItemDTO().getResourceDTOS().get(0).getPath();
            } else {
                itemMainPicUrl = "";
            }
        } else {
            itemMainPicUrl = item.getItemMainPicUrl();
        }
        TextView tv_sec_kill_price_retail = helper.getView(R.id.tv_sec_kill_price_original);
        TextView btn_sec_kill_item = helper.getView(R.id.btn_sec_kill_item);
        ((TextView) helper.getView(R.id.tv_good_name)).setText(item.getItemDTO().getItemName());
        GlideImageLoader.normalDisplayImage(mContext, itemMainPicUrl, (ImageView) helper.getView(R.id.iv_good_img));
        // Cleared before appending so a recycled view does not keep a previous row's price.
        tv_sec_kill_price.setText("");
        helper.getView(R.id.layout_ver_base).setOnClickListener(v -> {
            UmengUtils.INSTANCE.clickGroupOnComponentVer(mContext, mPageID, mPageName, Objects.requireNonNull(componentData.getFormData().getRemark()), item.getId());
            GoodsDetailActivity.Companion.open(mContext, item.getItemId(), item.getItemDTO().getItemName(), "装修页进入", "decoration");
        });
        Setting setting = Setting.INSTANCE;
        // Grade codes "1", "2" and "3" see the member price, every other grade sees the sale
        // price. Prices are divided by 100 before formatting, so 1999 shows as 19.99.
        if (CommonUtils.isGradeCodeEqual(setting, "1") || CommonUtils.isGradeCodeEqual(setting, "2") || CommonUtils.isGradeCodeEqual(setting, "3")) {
            tv_sec_kill_price.append(TextFormat.formatDoubleMaxTwoDecimal(((double) item.getMinMemberPrice()) / 100));
        } else {
            tv_sec_kill_price.append(TextFormat.formatDoubleMaxTwoDecimal(((double) item.getMinSalePrice()) / 100));
        }
        // setFlags replaces all paint flags with strike-through plus anti-aliasing.
        tv_sec_kill_price_retail.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_sec_kill_price_retail.setText("");
        tv_sec_kill_price_retail.append("原价￥");
        tv_sec_kill_price_retail.append(TextFormat.formatDoubleMaxTwoDecimal(((double) item.getItemDTO().getRetailPrice()) / 100));
        // Reset on every bind because the branches below hide or disable the button on recycled
        // views.
        btn_sec_kill_item.setVisibility(View.VISIBLE);
        btn_sec_kill_item.setEnabled(true);

        if (DateUtils.isBetweenTime(item.getStartTime(), item.getEndTime())) {
            int progressNum;
            // Clamps progress: 100 or more becomes 100 (sold out), 1 to 9 becomes 10 (5 shows as
            // 10), and anything else, including 0, is kept.
            if (item.getProgressBar() >= 100) {
                progressNum = 100;
            } else if (1 <= item.getProgressBar() && item.getProgressBar() < 10) {
                progressNum = 10;
            } else {
                progressNum = item.getProgressBar();
            }
            if (progressNum == 100) {
                btn_sec_kill_item.setEnabled(false);
                btn_sec_kill_item.setBackgroundResource(R.drawable.ic_yishouqing);
                btn_sec_kill_item.setText("已售罄");
            } else {
                btn_sec_kill_item.setEnabled(true);
                btn_sec_kill_item.setBackgroundResource(R.drawable.ic_mashangqiang);
                btn_sec_kill_item.setText("马上抢");
                btn_sec_kill_item.setOnClickListener(v -> {
                    if (onGroupOnOnClickListener != null) {
                        onGroupOnOnClickListener.onBtnToBuy(item.getItemId(), mLimitId);
                    }
                });
            }
        } else {
            long nowTamp = System.currentTimeMillis();
            // Past the end time the button is hidden; any other time outside the window gets the
            // remind toggle.
            if (nowTamp > item.getEndTime()) {
                btn_sec_kill_item.setVisibility(View.GONE);
            } else {
                btn_sec_kill_item.setVisibility(View.VISIBLE);

                // The starting state comes from the bean: true gives "1" (reminded), false gives
                // "2".
                if (item.isRemind()) {
                    remindStatus.element = "1";
                    btn_sec_kill_item.setBackgroundResource(R.drawable.ic_yitixing);
                    btn_sec_kill_item.setText("已提醒");
                } else if (!item.isRemind()) {
                    remindStatus.element = "2";
                    btn_sec_kill_item.setBackgroundResource(R.drawable.ic_tixingwo);
                    btn_sec_kill_item.setText("提醒我");
                }
                btn_sec_kill_item.setOnClickListener(v -> {
                    // Each click flips "1" and "2", redraws the button and then reports the new
                    // state. item.isRemind() is not changed, so a rebind restores the bean's
                    // state.
                    if (Intrinsics.areEqual(remindStatus.element, "1")) {
                        remindStatus.element = "2";
                    } else if (Intrinsics.areEqual(remindStatus.element, "2")) {
                        remindStatus.element = "1";
                    }
                    if (Intrinsics.areEqual(remindStatus.element, "1")) {
                        btn_sec_kill_item.setBackgroundResource(R.drawable.ic_yitixing);
                        btn_sec_kill_item.setText("已提醒");
                    } else if (Intrinsics.areEqual(remindStatus.element, "2")) {
                        btn_sec_kill_item.setBackgroundResource(R.drawable.ic_tixingwo);
                        btn_sec_kill_item.setText("提醒我");
                    }
                    if (onGroupOnOnClickListener != null) {
                        onGroupOnOnClickListener.onBtnRemindClick(item.getItemId(), mLimitId,remindStatus.element);
                    }
                });
            }
        }
        // The tag image is loaded only for a non-empty URL, with corner value 6 and the corner
        // flags given; otherwise the view is hidden.
        if (!TextUtils.isEmpty(item.getItemDTO().getTagUrl())) {
            GlideImageLoader.displayImageRoundCorner(mContext, item.getItemDTO().getTagUrl(), helper.getView(R.id.iv_good_note), 6, true, false, false, true);
            helper.getView(R.id.iv_good_note).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_good_note).setVisibility(View.GONE);
        }
    }

    public final String getMLimitId() {
        return this.mLimitId;
    }

    public final void setMLimitId(String mLimitId) {
        this.mLimitId = mLimitId;
    }

    /**
     * Sets the same field as setMLimitId.
     */
    public final void setLimitId(String id) {
        this.mLimitId = id;
    }

    public final ComponentData getComponentData() {
        return this.componentData;
    }

    public final String getMPageID() {
        return this.mPageID;
    }

    public final String getMPageName() {
        return this.mPageName;
    }

    public final OnGroupOnGoodClickListener getOnGroupOnOnClickListener() {
        return onGroupOnOnClickListener;
    }

    public final void setOnGroupOnOnClickListener(OnGroupOnGoodClickListener onGroupOnOnClickListener) {
        this.onGroupOnOnClickListener = onGroupOnOnClickListener;
    }
}
