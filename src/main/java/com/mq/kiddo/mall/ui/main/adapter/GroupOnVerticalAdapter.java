/*
 * Binds group-buy goods rows for a page component. Each row shows the name, limit count, cover, a
 * tag-prefixed price and an optional tag image. Tapping the row logs the click and opens the goods
 * detail page. When DateUtils.isBetweenTime is false for the item's start and end times, the row
 * also shows a remind toggle. Its state lives in a holder created on each bind and captured by the
 * click lambda. It is reported, together with the current mLimitId, to the registered
 * OnGroupOnGoodClickListener.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import app.util.CommonUtils;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity;
import com.mq.kiddo.mall.ui.main.bean.ComponentData;
import com.mq.kiddo.mall.ui.main.bean.GroupOnGoodBean;
import com.mq.kiddo.mall.utils.DateUtils;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.Setting;
import com.mq.kiddo.mall.utils.TextFormat;
import com.mq.kiddo.mall.utils.UmengUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class GroupOnVerticalAdapter extends BaseQuickAdapter<GroupOnGoodBean, BaseViewHolder> {

    /**
     * Supplies the form-data remark sent with row-click tracking; it must be non-null when a row
     * is tapped.
     */
    private final ComponentData componentData;
    private final String mPageID;
    private final String mPageName;
    /**
     * Starts empty and is replaced through setLimitId or setMLimitId, which both write this field.
     * The click lambda reads it when tapped, not when bound, so a later update also reaches rows
     * that are already on screen.
     */
    private String mLimitId = "";
    private OnGroupOnGoodClickListener onGroupOnOnClickListener;

    public GroupOnVerticalAdapter(List<GroupOnGoodBean> data, ComponentData component, String pageId, String pageName) {
        super(R.layout.item_group_on_vertical_good, data);
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(component, "component");
        Intrinsics.checkNotNullParameter(pageId, "pageId");
        Intrinsics.checkNotNullParameter(pageName, "pageName");

        this.componentData = component;
        this.mPageID = pageId;
        this.mPageName = pageName;
    }

    @Override
    public void convert(BaseViewHolder helper, GroupOnGoodBean item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");
        // The remind state is held in a mutable holder so the button lambda can change it. Because
        // a new holder is made on every bind, a toggle is not stored on the item, and a rebind
        // resets the state from item.isRemind().
        Ref.ObjectRef<String> remindStatus = new Ref.ObjectRef<>();
        remindStatus.element = "1";
        // Tracking runs first, then navigation. checkNotNull throws before the detail page opens
        // if the component's remark is null.
        helper.getView(R.id.layout_ver_base).setOnClickListener((View.OnClickListener) view -> {
            UmengUtils utils = UmengUtils.INSTANCE;
            Context context = mContext;
            Intrinsics.checkNotNullExpressionValue(context, "mContext");
            String mPageID = GroupOnVerticalAdapter.this.mPageID;
            String mPageName = GroupOnVerticalAdapter.this.mPageName;
            String remark = GroupOnVerticalAdapter.this.getComponentData().getFormData().getRemark();
            Intrinsics.checkNotNull(remark);
            utils.clickGroupOnComponentVer(context, mPageID, mPageName, remark, item.getId());
            GoodsDetailActivity.Companion companion = GoodsDetailActivity.Companion;
            Context context2 = mContext;
            Intrinsics.checkNotNullExpressionValue(context2, "mContext");
            companion.open(context2, item.getItemId(), item.getItemDTO().getItemName(), "装修页进入",
                    "decoration");
        });
        TextView goodNameTv = helper.getView(R.id.tv_good_name);
        goodNameTv.setText(item.getItemDTO().getItemName());

        TextView secKillPrice = helper.getView(R.id.tv_sec_kill_price);
        // A non-empty limit number is wrapped as 限量N件, so "5" shows 限量5件; an empty one clears the
        // label so a recycled view keeps no old text.
        if (item.getLimitNum().length() > 0) {
            helper.<TextView>getView(R.id.tv_limit_amount).setText(new StringBuilder("限量").append(item.getLimitNum()).append('件').toString());
        } else {
            helper.<TextView>getView(R.id.tv_limit_amount).setText("");
        }
        // The cover resource path is used when present and non-empty, otherwise the first resource
        // path; with neither, the empty string is passed to the loader.
        String coverPath = "";
        if (item.getItemDTO().getCoverResourceDTO() != null && !TextUtils.isEmpty(item.getItemDTO().getCoverResourceDTO().getPath())) {
            coverPath = item.getItemDTO().getCoverResourceDTO().getPath();
        } else if (!item.getItemDTO().getResourceDTOS().isEmpty()) {
            coverPath = item.getItemDTO().getResourceDTOS().get(0).getPath();
        }
        GlideImageLoader.displayCenterRoundCornerImage(mContext, coverPath, 6, R.drawable.bg_default_goods,
                helper.<ImageView>getView(R.id.iv_good_img));

        TextView btnSecKillItem = helper.getView(R.id.btn_sec_kill_item);
        // Clearing before appending is needed because recycled views would otherwise keep the
        // previous row's price spans.
        secKillPrice.setText("");
        secKillPrice.append(LightSpanString.getTextSizeString(item.getGrouponTemplateDTO().getTag() + "¥", 13));
        Setting setting = Setting.INSTANCE;
        // Grade codes "1", "2" or "3" show the minimum member price, any other grade the minimum
        // sale price; either value is divided by 100 before formatting to at most two decimals.
        secKillPrice.append(TextFormat.formatDoubleMaxTwoDecimal(
                (CommonUtils.isGradeCodeEqual(setting, "1") || CommonUtils.isGradeCodeEqual(setting, "2") || CommonUtils.isGradeCodeEqual(setting, "3")
                        ? item.getMinMemberPrice() : item.getMinSalePrice()) / 100));
        btnSecKillItem.setVisibility(View.VISIBLE);
        // Inside the window the limit label and remind button are hidden; the VISIBLE set just
        // above only holds for the else branch.
        Boolean isBetweenTime = DateUtils.isBetweenTime(item.getStartTime(), item.getEndTime());
        Intrinsics.checkNotNullExpressionValue(isBetweenTime, "isBetweenTime(\n         …tem.endTime\n            )");
        if (isBetweenTime) {
            helper.<TextView>getView(R.id.tv_limit_amount).setVisibility(View.GONE);
            btnSecKillItem.setVisibility(View.GONE);
        } else {
            helper.<TextView>getView(R.id.tv_limit_amount).setVisibility(View.VISIBLE);
            btnSecKillItem.setVisibility(View.VISIBLE);
            // "1" marks a set reminder and draws the cancel button; "2" marks none and draws the
            // open-reminder button.
            if (item.isRemind()) {
                remindStatus.element = "1";
                btnSecKillItem.setBackground(mContext.getDrawable(R.drawable.ic_close_group));
                btnSecKillItem.setText("取消提醒");
            } else if (!item.isRemind()) {
                remindStatus.element = "2";
                btnSecKillItem.setBackground(mContext.getDrawable(R.drawable.ic_open_group));
                btnSecKillItem.setText("开团提醒");
            }
            // The click flips the state before redrawing and reporting, so the listener receives
            // the new state: a row bound with a reminder goes from "1" to "2" and the listener
            // gets "2".
            btnSecKillItem.setOnClickListener(view -> {
                if (Intrinsics.areEqual(remindStatus.element, "1")) {
                    remindStatus.element = "2";
                } else if (Intrinsics.areEqual(remindStatus.element, "2")) {
                    remindStatus.element = "1";
                }
                if (Intrinsics.areEqual(remindStatus.element, "1")) {
                    btnSecKillItem.setBackground(mContext.getDrawable(R.drawable.ic_close_group));
                    btnSecKillItem.setText("取消提醒");
                } else if (Intrinsics.areEqual(remindStatus.element, "2")) {
                    btnSecKillItem.setBackground(mContext.getDrawable(R.drawable.ic_open_group));
                    btnSecKillItem.setText("开团提醒");
                }
                OnGroupOnGoodClickListener onGroupOnOnClickListener =
                        GroupOnVerticalAdapter.this.onGroupOnOnClickListener;
                // Without a registered listener the button still toggles visually, but nothing is
                // reported.
                if (onGroupOnOnClickListener != null) {
                    onGroupOnOnClickListener.onBtnRemindClick(item.getItemId(), mLimitId, remindStatus.element);
                }
            });

        }
        String tagUrl = item.getItemDTO().getTagUrl();
        // A tag image is shown only for a non-empty tag URL; otherwise it is hidden so recycled
        // rows lose an old tag.
        if (!TextUtils.isEmpty(tagUrl)) {
            ImageView ivTag = helper.getView(R.id.iv_tag_img);
            GlideImageLoader.displayImageRoundCorner(mContext, tagUrl, ivTag, 6, true, false, false, true);
            ivTag.setVisibility(View.VISIBLE);
        } else {
            helper.<ImageView>getView(R.id.iv_tag_img).setVisibility(View.GONE);
        }
    }

    public final OnGroupOnGoodClickListener getOnGroupOnOnClickListener() {
        return this.onGroupOnOnClickListener;
    }

    public final void setOnGroupOnOnClickListener(OnGroupOnGoodClickListener onGroupOnOnClickListener) {
        this.onGroupOnOnClickListener = onGroupOnOnClickListener;
    }

    public final void setLimitId(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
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

    public final String getMLimitId() {
        return this.mLimitId;
    }

    public final void setMLimitId(String mLimitId) {
        Intrinsics.checkNotNullParameter(mLimitId, "<set-?>");
        this.mLimitId = mLimitId;
    }

    public interface OnGroupOnGoodClickListener {
        void onBtnRemindClick(String itemId, String limitedPurchaseId, String remindStatus);
    }
}
