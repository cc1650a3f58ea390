/*
 * Binds flash-sale goods into horizontal cards for a decorated home component. A tap first reports
 * the click through UmengUtils with the page ID, page name, the component's form remark and the
 * goods ID. It then opens GoodsDetailActivity with "装修页进入" and "decoration". The price line is a
 * small ¥ followed by the member or retail price, chosen by grade.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity;
import com.mq.kiddo.mall.ui.main.bean.ComponentData;
import com.mq.kiddo.mall.ui.main.bean.SecKillGoodBean;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.LightSpanString;
import com.mq.kiddo.mall.utils.Setting;
import com.mq.kiddo.mall.utils.TextFormat;
import com.mq.kiddo.mall.utils.UmengUtils;

import app.util.CommonUtils;

import java.util.List;

/**
 * Horizontal flash-sale goods card: cover, name and sale price; a tap opens the goods detail.
 */
public final class SecKillHorizontalAdapter extends BaseQuickAdapter<SecKillGoodBean, BaseViewHolder> {
    private final ComponentData componentData;
    private final String mPageID;
    private final String mPageName;

    public SecKillHorizontalAdapter(List<SecKillGoodBean> data, ComponentData componentData, String pageID, String pageName) {
        super(R.layout.item_sec_kill_horizontal_good, data);
        this.componentData = componentData;
        this.mPageID = pageID;
        this.mPageName = pageName;
    }

    @Override
    public void convert(BaseViewHolder helper, SecKillGoodBean item) {
        helper.getView(R.id.layout_hor_base).setOnClickListener(view -> {
            UmengUtils.INSTANCE.clickSecSkillComponentHor(mContext, mPageID, mPageName, String.valueOf(componentData.getFormData().getRemark()), item.getId());
            GoodsDetailActivity.Companion.open(mContext, item.getId(), item.getItemName(), "装修页进入", "decoration");
        });
        ((TextView) helper.getView(R.id.tv_good_name)).setText(item.getItemName());
        String path = "";
        // Uses the cover path when it is non-empty, otherwise the first resource's path, otherwise
        // "". The path goes through getWebpUrl before loading, with a corner radius of 6 and the
        // default goods picture.
        if (item.getCoverResourceDTO() != null && !TextUtils.isEmpty(item.getCoverResourceDTO().getPath())) {
            path = item.getCoverResourceDTO().getPath();
        } else if (!item.getResourceDTOS().isEmpty()) {
            path = item.getResourceDTOS().get(0).getPath();
        }
        GlideImageLoader.displayCenterRoundCornerImage(mContext, GlideImageLoader.getWebpUrl(path), 6, R.drawable.bg_default_goods, (ImageView) helper.getView(R.id.iv_good_img));
        TextView tvSecKillPrice = helper.getView(R.id.tv_sec_kill_price);
        // setText replaces any price left on a recycled card. LightSpanString shrinks the ¥ sign
        // to size 10 before the amount is appended.
        tvSecKillPrice.setText(LightSpanString.getTextSizeString("¥", 10));
        // Same price rule as the vertical card: grades 1-3 see the member price; prices are in cents.
        tvSecKillPrice.append(TextFormat.formatDoubleMaxTwoDecimal(CommonUtils.isGradeCodeEqual(Setting.INSTANCE, "1") || CommonUtils.isGradeCodeEqual(Setting.INSTANCE, "2") || CommonUtils.isGradeCodeEqual(Setting.INSTANCE, "3") ? item.getMemberPrice() / 100 : item.getRetailPrice() / 100));
    }
}
