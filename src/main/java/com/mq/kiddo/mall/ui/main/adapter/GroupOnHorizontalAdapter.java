/*
 * Fills each horizontal goods card with the item's name, a price, a cover image and an optional
 * tag image, through the BaseQuickAdapter convert callback over the list passed to the
 * constructor. Tapping a card first records an event through UmengUtils. That event is keyed by
 * the page id, the page name, the component's form remark and the bean id. The tap then opens
 * GoodsDetailActivity for the item. componentData, the page id and the page name are fixed at
 * construction and only read afterwards.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import app.util.CommonUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity;
import com.mq.kiddo.mall.ui.main.bean.ComponentData;
import com.mq.kiddo.mall.ui.main.bean.GroupOnGoodBean;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.Setting;
import com.mq.kiddo.mall.utils.TextFormat;
import com.mq.kiddo.mall.utils.UmengUtils;

import java.util.List;
import java.util.Objects;

public final class GroupOnHorizontalAdapter extends BaseQuickAdapter<GroupOnGoodBean, BaseViewHolder> {
    private final ComponentData componentData;
    private final String mPageID;
    private final String mPageName;

    public GroupOnHorizontalAdapter(List<GroupOnGoodBean> list, ComponentData componentData, String pageId, String pageName) {
        super(R.layout.item_group_on_horizontal_good, list);
        this.componentData = componentData;
        this.mPageID = pageId;
        this.mPageName = pageName;
    }

    /**
     * If the component's remark is null, the requireNonNull call throws before any tracking or
     * navigation happens.
     */
    private static void onGoodClick(GroupOnHorizontalAdapter groupOnHorizontalAdapter, GroupOnGoodBean groupOnGoodBean, View view) {
        UmengUtils umengUtils = UmengUtils.INSTANCE;
        String remark = groupOnHorizontalAdapter.componentData.getFormData().getRemark();
        Objects.requireNonNull(remark);
        umengUtils.clickGroupOnComponentHor(groupOnHorizontalAdapter.mContext, groupOnHorizontalAdapter.mPageID, groupOnHorizontalAdapter.mPageName, remark, groupOnGoodBean.getId());
        // The two trailing strings are fixed markers that tell the detail screen where it was
        // opened from.
        GoodsDetailActivity.Companion.open(groupOnHorizontalAdapter.mContext, groupOnGoodBean.getItemId(), groupOnGoodBean.getItemDTO().getItemName(), "装修页进入", "decoration");
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, final GroupOnGoodBean groupOnGoodBean) {
        String coverPath = "";
        TextView nameView = (TextView) baseViewHolder.getView(R.id.tv_group_on_hor_name);
        if (nameView != null) {
            nameView.setText(groupOnGoodBean.getItemDTO().getItemName());
        }
        TextView priceView = (TextView) baseViewHolder.getView(R.id.tv_group_on_hor_price);
        if (priceView != null) {
            priceView.setText("");
        }
        // The currency sign is appended at text size 10, and the number that follows keeps the
        // view's own text size.
        priceView.append(LightSpanString.getTextSizeString("¥", 10.0f));
        Setting setting = Setting.INSTANCE;
        // The member price is used when Setting's grade code equals "1", "2" or "3"; any other
        // grade code gets the sale price.
        double price = (CommonUtils.isGradeCodeEqual(setting, "1") || CommonUtils.isGradeCodeEqual(setting, "2") || CommonUtils.isGradeCodeEqual(setting, "3")) ? groupOnGoodBean.getMinMemberPrice() : groupOnGoodBean.getMinSalePrice();
        // Stored prices are divided by 100 before formatting with at most two decimals, so 1999 is
        // shown as 19.99.
        priceView.append(TextFormat.formatDoubleMaxTwoDecimal(price / 100));
        // Prefer the cover image, otherwise fall back to the first resource
        if (groupOnGoodBean.getItemDTO().getCoverResourceDTO() != null && !TextUtils.isEmpty(groupOnGoodBean.getItemDTO().getCoverResourceDTO().getPath())) {
            coverPath = groupOnGoodBean.getItemDTO().getCoverResourceDTO().getPath();
        } else if (!groupOnGoodBean.getItemDTO().getResourceDTOS().isEmpty()) {
            coverPath = groupOnGoodBean.getItemDTO().getResourceDTOS().get(0).getPath();
        }
        // If neither the cover nor the first resource has a path, coverPath keeps its initial
        // value, and bg_default_goods is the drawable handed to the loader alongside it.
        GlideImageLoader.displayCenterRoundCornerImage(this.mContext, GlideImageLoader.getWebpUrl(coverPath), 6, R.drawable.bg_default_goods, (ImageView) baseViewHolder.getView(R.id.iv_group_on_good));
        baseViewHolder.getView(R.id.layout_hor_base).setOnClickListener(view -> onGoodClick(this, groupOnGoodBean, view));
        // Views are recycled, so the label is hidden explicitly when the item has no tag URL.
        // Otherwise the label is loaded and shown, and the method returns before reaching the
        // hide.
        if (!TextUtils.isEmpty(groupOnGoodBean.getItemDTO().getTagUrl())) {
            GlideImageLoader.displayImageRoundCorner(this.mContext, GlideImageLoader.getWebpUrl(groupOnGoodBean.getItemDTO().getTagUrl()), (ImageView) baseViewHolder.getView(R.id.iv_sec_good_label), 6, true, false, false, true);
            baseViewHolder.getView(R.id.iv_sec_good_label).setVisibility(View.VISIBLE);
            return;
        }
        baseViewHolder.getView(R.id.iv_sec_good_label).setVisibility(View.GONE);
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
}
