/*
 * Shows moment images in item_moment_image rows with a corner radius of 4. Taps are reported as a
 * row position to an optional OnImageClickListener.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.moment.entity.MomentResourceDTO;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import java.util.List;

public final class MomentImageAdapter extends BaseQuickAdapter<MomentResourceDTO, BaseViewHolder> {
    public MomentImageAdapter(List<MomentResourceDTO> data) {
        super(R.layout.item_moment_image, data);
    }

    private OnImageClickListener onImageClickListener;

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    @Override
    public void convert(BaseViewHolder holder, MomentResourceDTO item) {
        // The path goes through getWebpUrl before loading, the same as in the other image rows of
        // these adapters.
        String imageUrl = item.getPath();
        GlideImageLoader.displayCenterRoundCornerImage(mContext, GlideImageLoader.getWebpUrl(imageUrl), 4, (ImageView) holder.getView(R.id.iv_photo));
        ((ImageView) holder.getView(R.id.iv_photo)).setOnClickListener(v -> {
            if (onImageClickListener != null) {
                // The position is read from the holder when the tap happens, not when the row was
                // bound, so it reflects any rows inserted or removed since then.
                onImageClickListener.onImageClick(holder.getLayoutPosition());
            }
        });
    }

    public final OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    public final void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }
}
