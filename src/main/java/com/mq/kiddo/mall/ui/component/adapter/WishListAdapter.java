/*
 * Binds each WishListBean to an item_wish_good row showing its picture, name and wish count, plus
 * a button whose look and click depend on the item's status strings. Items with item status "4"
 * get a toggle button that flips the bean's wish status locally, re-binds the list, then reports
 * the new value through the optional OnBtnClick listener. Every other item shows a buy button, and
 * both that button and the info area report to toGoodDetail. The listener lives in one field set
 * by setMListener and may stay null, so each call to it is guarded.
 */
package com.mq.kiddo.mall.ui.component.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.component.bean.WishListBean;

import java.util.List;

/**
 * description ：“我的心愿单”列表适配器
 */
public final class WishListAdapter extends BaseQuickAdapter<WishListBean, BaseViewHolder> {

    /**
     * Each row inflates item_wish_good, and the list passed in becomes the adapter's data.
     */
    public WishListAdapter(List<WishListBean> data) {
        super(R.layout.item_wish_good, data);
    }

    /**
     * Shared by the click handlers of every row; while it is null, clicks still update the row but
     * notify no one.
     */
    private OnBtnClick mListener;

    @Override
    public void convert(BaseViewHolder helper, WishListBean item) {

        /**商品图*/
        SimpleDraweeView ivGoodImg = helper.getView(R.id.iv_good_img);
        if (!(item.getItemPic() == null || item.getItemPic().length() == 0)) {
            // A null or empty picture clears the image view.
            ivGoodImg.setImageURI(Uri.parse(item.getItemPic()));
        } else {
            ivGoodImg.setImageURI((Uri) null);
        }

        /**商品名*/
        TextView tvGoodName = helper.getView(R.id.tv_good_name);
        tvGoodName.setText(item.getItemName());

        /**心愿单人数*/
        TextView tvWishSum = helper.getView(R.id.tv_wish_sum);/*心愿单人数*/
        // A wish count of 12, for example, shows 已有12人许愿.
        tvWishSum.setText(new StringBuilder("已有").append(item.getWishNum()).append("人许愿").toString());

        /**商品是否可购买*/
        TextView tvGoodTag = helper.getView(R.id.tv_good_tag);
        tvGoodTag.setVisibility(View.GONE);
        TextView tvWishItem = helper.getView(R.id.btn_wish_item);
        // Only item status "4" gets the wish toggle; any other value, including null, takes the
        // buy branch below.
        if ("4".equals(item.getItemStatus())) {
            tvGoodTag.setVisibility(View.GONE);
            /**该心愿单是否已许愿（自己点的）*/
            if ("0".equals(item.getWishStatus())) {//0:未许愿 1:已许愿
                tvWishItem.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.ic_wish_for));
                // The background changes at once, then notifyDataSetChanged makes convert run
                // again, and the "1" branch installs the opposite listener for the next tap.
                tvWishItem.setOnClickListener(v -> {
                    tvWishItem.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.ic_wish_already));
                    item.setWishStatus("1");
                    this.notifyDataSetChanged();
                    // The listener receives the status just stored, not the old one.
                    if (this.mListener != null) this.mListener.toSetWish(item, "1");
                });
            } else if ("1".equals(item.getWishStatus())) {
                tvWishItem.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.ic_wish_already));
                tvWishItem.setOnClickListener(v -> {
                    tvWishItem.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.ic_wish_for));
                    item.setWishStatus("0");
                    this.notifyDataSetChanged();
                    if (this.mListener != null) this.mListener.toSetWish(item, "0");
                });
            }
            ConstraintLayout clGoodInfo = helper.getView(R.id.layout_ver_base);
            clGoodInfo.setOnClickListener(v -> {
            });
        } else {
            // Here the tag is shown, the button gets the buy icon, and both the button and the
            // info area lead to toGoodDetail.
            tvGoodTag.setVisibility(View.VISIBLE);
            tvWishItem.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.ic_wish_buy));
            tvWishItem.setOnClickListener(v -> {
                if (mListener != null) mListener.toGoodDetail(item);
            });

            ConstraintLayout clGoodInfo = helper.getView(R.id.layout_ver_base);
            clGoodInfo.setOnClickListener(v -> {
                if (mListener != null) mListener.toGoodDetail(item);
            });
        }


    }

    public final OnBtnClick getMListener() {
        return this.mListener;
    }

    /**
     * Handlers read the field when clicked, so rows already bound use whichever listener is set at
     * that moment.
     */
    public final void setMListener(OnBtnClick mListener) {
        this.mListener = mListener;
    }

    /**
     * The second argument of toSetWish is the wish status just written to the bean, "1" or "0".
     */
    public interface OnBtnClick {
        void toGoodDetail(WishListBean bean);

        void toSetWish(WishListBean bean, String s);
    }
}
