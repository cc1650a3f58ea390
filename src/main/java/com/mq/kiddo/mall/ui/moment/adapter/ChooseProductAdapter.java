/*
 * Binds each GoodsEntity row with its cover image, name and price, and reports taps on the select
 * mark, the delete button and the row back by position. Select and row taps go to one
 * OnClickLayoutClickListener, given in the constructor or set later, while deletes go to a
 * separate OnClickDeleteListener. showSelect and showDelete only switch the two controls'
 * visibility; the click handlers are set either way.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.utils.GlideImageLoader;
import com.mq.kiddo.mall.utils.TextFormat;

import java.util.List;

/**
 * Goods tagged to a post. With showDelete each row has a delete button (release pages); otherwise a
 * select mark shows isReleaseMomentChoose (goods picker). type tells the page the list sits on.
 */
public final class ChooseProductAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {
    private final boolean showSelect;
    private final boolean showDelete;
    private final int type;
    private OnClickDeleteListener onClickDeleteListener;
    private OnClickLayoutClickListener onLayoutClickListener;

    public interface OnClickDeleteListener {
        void deleteClick(int position);
    }

    public interface OnClickLayoutClickListener {
        void layoutClick(int position);

        void selectClick(int position);
    }

    /**
     * Shows the delete button and hides the select mark, with no row listener.
     */
    public ChooseProductAdapter(List<GoodsEntity> data) {
        this(data, false, true, 1, null);
    }

    public ChooseProductAdapter(List<GoodsEntity> data, boolean showDelete) {
        // The two controls are exclusive here: true shows delete only, false shows select only.
        this(data, !showDelete, showDelete, 1, null);
    }

    public ChooseProductAdapter(List<GoodsEntity> data, boolean showSelect, boolean showDelete, int type,
                                OnClickLayoutClickListener listener) {
        super(R.layout.item_choose_product, data);
        this.showSelect = showSelect;
        this.showDelete = showDelete;
        this.type = type;
        this.onLayoutClickListener = listener;
    }

    @Override
    public void convert(BaseViewHolder holder, GoodsEntity item) {
        String imageUrl = "";
        // The cover path wins when present and non-empty; otherwise the first resource's path is
        // used, and with neither the URL stays empty.
        if (item.getCoverResourceDTO() != null && !TextUtils.isEmpty(item.getCoverResourceDTO().getPath())) {
            imageUrl = item.getCoverResourceDTO().getPath();
        } else if (item.getResourceDTOS() != null && item.getResourceDTOS().size() > 0) {
            imageUrl = item.getResourceDTOS().get(0).getPath();
        }
        GlideImageLoader.displayCenterRoundCornerImage(mContext, GlideImageLoader.getWebpUrl(imageUrl), 4, (ImageView) holder.getView(R.id.iv_good));
        holder.setText(R.id.tv_goods_name, item.getItemName());
        // Members see memberPrice only when it is above 0; everyone else, and members with no
        // member price, see retailPrice.
        double price = KiddoApplication.Companion.isMemberUser() && item.getMemberPrice() > 0 ? item.getMemberPrice() : item.getRetailPrice();
        // Prices are divided by 100 before formatting, so 1990 becomes 19.9 ahead of the ￥ sign's
        // formatting.
        holder.setText(R.id.tv_good_price, "￥" + TextFormat.formatDoubleMaxTwoDecimal(price / 100));

        // The position is read once at bind time and captured by the three click handlers below.
        int position = holder.getAdapterPosition();
        ImageView ivSelect = holder.getView(R.id.iv_select);
        ivSelect.setVisibility(showSelect ? View.VISIBLE : View.GONE);
        // The mark's selected state mirrors isReleaseMomentChoose, so a change to the item shows
        // only after the row is bound again.
        ivSelect.setSelected(item.isReleaseMomentChoose());
        ivSelect.setOnClickListener(v -> {
            if (onLayoutClickListener != null) {
                onLayoutClickListener.selectClick(position);
            }
        });
        View btnDelete = holder.getView(R.id.btn_delete);
        btnDelete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        btnDelete.setOnClickListener(v -> {
            if (onClickDeleteListener != null) {
                onClickDeleteListener.deleteClick(position);
            }
        });
        holder.getView(R.id.layout_goods).setOnClickListener(v -> {
            if (onLayoutClickListener != null) {
                onLayoutClickListener.layoutClick(position);
            }
        });
    }

    public void setOnClickDeleteListener(OnClickDeleteListener listener) {
        this.onClickDeleteListener = listener;
    }

    public void setOnLayoutClickListener(OnClickLayoutClickListener listener) {
        this.onLayoutClickListener = listener;
    }
}
