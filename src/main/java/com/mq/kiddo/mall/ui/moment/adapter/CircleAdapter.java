/*
 * Binds one row per circle: a round icon loaded from the WebP form of the icon URL, the name, and
 * a join button whose text and selected state come from the item's follow and select flags. Each
 * bind sets a fresh click listener on the button that forwards the bound item and its position,
 * and taps do nothing while no listener is set.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.moment.entity.CircleDTO;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import java.util.List;

/**
 * Circles a post can be put in. The button reads 加入 for a circle not yet joined and is selected
 * when the circle is picked; taps go to the OnCircleBtnClickListener.
 */
public final class CircleAdapter extends BaseQuickAdapter<CircleDTO, BaseViewHolder> {
    private OnCircleBtnClickListener onCircleBtnClickListener;

    public interface OnCircleBtnClickListener {
        void onCircleBtnClick(CircleDTO bean, int position);
    }

    public CircleAdapter(List<CircleDTO> data) {
        super(R.layout.item_choose_circle, data);
    }

    @Override
    public void convert(BaseViewHolder holder, CircleDTO item) {
        GlideImageLoader.displayCircleImg(mContext, GlideImageLoader.getWebpUrl(item.getIcon()), (ImageView) holder.getView(R.id.iv_circle_icon));
        holder.setText(R.id.tv_circle_name, item.getName());
        TextView btn = holder.getView(R.id.btn_circle);
        btn.setText(item.isFollow() ? "" : "加入");
        // Selected needs both flags, so a circle not yet followed never shows selected even when
        // isSelect is true.
        btn.setSelected(item.isFollow() && item.isSelect());
        // The position is read once at bind time and captured by the lambda, so a tap reports this
        // value until the row is bound again.
        int position = holder.getAdapterPosition();
        btn.setOnClickListener(v -> {
            if (onCircleBtnClickListener != null) {
                onCircleBtnClickListener.onCircleBtnClick(item, position);
            }
        });
    }

    public void setOnCircleBtnClickListener(OnCircleBtnClickListener listener) {
        this.onCircleBtnClickListener = listener;
    }
}
