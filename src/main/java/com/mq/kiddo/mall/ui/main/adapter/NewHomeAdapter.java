/*
 * Binds goods entries into list rows that show a title and a rounded-corner image. The title
 * appears only when the item's title flag is "1", and gets a commission icon in front when the
 * double-commission flag is true. The image URL comes from the cover resource when its path is
 * non-empty, otherwise from the first resource. The cart listener is kept in a field with a getter
 * and a setter.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.LightSpanString;

import app.util.CommonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * 本地新首页商品列表
 */
public final class NewHomeAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {
    private final Context context;
    private OnCartClickListener onCartClickListener;

    public interface OnCartClickListener {
        void onCartClick(GoodsEntity item);
    }

    public NewHomeAdapter(Context context, List<GoodsEntity> data) {
        super(R.layout.item_home_new, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, GoodsEntity item) {

        // Any other title flag, including null, clears the title, because equals is called on the
        // constant.
        if ("1".equals(item.getTitleRadio())) {
            TextView tvGoodsTitle = (TextView) holder.getView(R.id.tv_goods_title);
            // areEqual against true treats a null flag like false, so only an explicit true adds
            // the icon.
            if (Intrinsics.areEqual(item.isDoubleCommission(), true)) {
                // Icon, space and name are set in this order, so the name follows the image span
                // on the same line.
                if (tvGoodsTitle != null)
                    tvGoodsTitle.setText(LightSpanString.getImageString(this.mContext, "double", R.drawable.ic_yongjinfanbei));
                if (tvGoodsTitle != null)
                    tvGoodsTitle.append(" ");
                if (tvGoodsTitle != null)
                    tvGoodsTitle.append(item.getItemName());
            } else {
                if (tvGoodsTitle != null)
                    tvGoodsTitle.setText(item.getItemName());
            }
        } else {
            holder.setText(R.id.tv_goods_title, "");
        }
        //图片两种形式显示  有封面图显示封面，没有封面图，显示第一张
        String imgUrl = "";
        // An empty resource list leaves imgUrl as "", which skips the load below.
        if (item.getCoverResourceDTO() != null && !CommonUtils.isCoverPathEmpty(item)) {
            //封面图
            imgUrl = item.getCoverResourceDTO().getPath();
        } else {
            //第一张
            if (item.getResourceDTOS().size() > 0) {
                imgUrl = item.getResourceDTOS().get(0).getPath();
            }
        }

        // When neither source gives a URL, no load is started and the ImageView is cleared.
        if (imgUrl.length() > 0) {
            // The URL goes through getWebpUrl and is drawn with corner value 6, and all four
            // corner flags are true.
            GlideImageLoader.displayImageRoundCorner(this.context, GlideImageLoader.getWebpUrl(imgUrl), (ImageView) holder.getView(R.id.img), 6, true, true, true, true);
        } else {
            ((ImageView) holder.getView(R.id.img)).setImageDrawable(null);
        }
    }

    public final OnCartClickListener getOnCartClickListener() {
        return onCartClickListener;
    }

    public final void setOnCartClickListener(OnCartClickListener onCartClickListener) {
        this.onCartClickListener = onCartClickListener;
    }

}
