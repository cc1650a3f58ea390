/*
 * Shows SKU preview thumbnails, each highlighted by its click flag. Tapping a thumbnail leaves
 * only that item flagged, redraws the list, and notifies an optional listener with an index.
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.net.Uri;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.SkuPreviewBean;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import java.util.List;

public final class SkuPreviewAdapter extends BaseQuickAdapter<SkuPreviewBean, BaseViewHolder> {

    private OnClickSkuImgPreviewListener onClickSkuImgPreviewListener;

    public SkuPreviewAdapter(List<SkuPreviewBean> data) {
        super(R.layout.item_sku_preview, data);
    }

    @Override
    public void convert(BaseViewHolder helper, SkuPreviewBean item) {
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_sku_preview);
        View layoutView = helper.getView(R.id.layout_sku_preview);
        // An empty path leaves the image view untouched; otherwise the path goes through
        // getWebpUrl before Fresco loads it.
        if (item.getImgPath().length() > 0) {
            simpleDraweeView.setImageURI(Uri.parse(GlideImageLoader.getWebpUrl(item.getImgPath())));
        }
        layoutView.setBackgroundResource(item.isClick() ?
                R.drawable.shape_preview_sku_selected : R.drawable.shape_preview_sku_un_selected);
        simpleDraweeView.setOnClickListener(view -> {
           // Every flag is cleared before this one is set, so only one item stays selected, and
           // notifyDataSetChanged redraws all backgrounds because any row may have lost the
           // highlight.
           Iterable<SkuPreviewBean> data = getData();
           for (SkuPreviewBean it : data) {
                it.setClick(false);
           }
           item.setClick(true);
           notifyDataSetChanged();
           if (onClickSkuImgPreviewListener != null) {
                // The reported index is the layout position minus one, so the thumbnail at layout
                // position 3 is reported as 2.
                onClickSkuImgPreviewListener.itemClick(helper.getLayoutPosition() - 1);
           }
        });
    }

    public final OnClickSkuImgPreviewListener getOnClickSkuImgPreviewListener() {
        return onClickSkuImgPreviewListener;
    }

    public final void setOnClickSkuImgPreviewListener(OnClickSkuImgPreviewListener onClickSkuImgPreviewListener) {
        this.onClickSkuImgPreviewListener = onClickSkuImgPreviewListener;
    }

    public interface OnClickSkuImgPreviewListener {
        void itemClick(int index);
    }
}
