/*
 * Binds new-arrival goods for one tab, chosen by the type string given at construction. Tapping a
 * row opens the detail page through the listener. On the type "3" tab each row also shows a
 * reminder button. Tapping it flips the goods' pre-sale reminder flag in place, redraws the row
 * and reports the new state to the same listener.
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.TextFormat;

import java.util.List;

/**
 * New-arrival goods of one tab (type "1" today, "3" tomorrow, "2" this week). Tomorrow's goods
 * are not on sale yet: their row carries a reminder button that toggles the pre-sale reminder.
 */
public class GoodsNewlyAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {

    private final String type;
    private OnNewlyGoodsDetailClickListener onNewlyGoodsDetailClickListener;

    public GoodsNewlyAdapter(List<GoodsEntity> data, String type) {
        super(R.layout.item_goods_newly, data);
        this.type = type;
    }

    public void setOnNewlyGoodsDetailClickListener(OnNewlyGoodsDetailClickListener listener) {
        this.onNewlyGoodsDetailClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsEntity item) {
        String path = "";
        // Uses the cover path when it is present and non-empty, otherwise the first resource's
        // path; the empty string stays when there are no resources.
        if (item.getCoverResourceDTO() != null && item.getCoverResourceDTO().getPath() != null && !item.getCoverResourceDTO().getPath().isEmpty()) {
            path = item.getCoverResourceDTO().getPath();
        } else if (item.getResourceDTOS().size() > 0) {
            path = item.getResourceDTOS().get(0).getPath();
        }
        GlideImageLoader.displayImage(mContext, path, (ImageView) holder.getView(R.id.iv_goods_img));
        holder.setText(R.id.tv_goods_name, item.getItemName());
        holder.setText(R.id.tv_goods_price, "¥" + TextFormat.formatDoubleMaxTwoDecimal(item.getRetailPrice() / 100));
        holder.itemView.setOnClickListener(v -> {
            if (onNewlyGoodsDetailClickListener != null) {
                onNewlyGoodsDetailClickListener.onNewlyGoodsDetailClick(item);
            }
        });
        TextView remind = holder.getView(R.id.tv_remind);
        // setGone shows the view when its flag is true, so the reminder appears only on the type
        // "3" tab and is gone on the other tabs.
        holder.setGone(R.id.tv_remind, "3".equals(type));
        remind.setText(item.isPreHotRemind() ? "取消提醒" : "提醒我");
        remind.setOnClickListener(v -> {
            // The new state is the inverse of the stored flag: a row showing "提醒我" sends true, and
            // one showing "取消提醒" sends false. The flag changes before notifyItemChanged, so the
            // rebound row shows the new label at once.
            boolean command = !item.isPreHotRemind();
            item.setPreHotRemind(command);
            notifyItemChanged(holder.getLayoutPosition());
            if (onNewlyGoodsDetailClickListener != null) {
                onNewlyGoodsDetailClickListener.onNewlyGoodsCommand(item, command);
            }
        });
    }

    public interface OnNewlyGoodsDetailClickListener {
        void onNewlyGoodsDetailClick(GoodsEntity item);

        void onNewlyGoodsCommand(GoodsEntity item, boolean isCommand);
    }
}
