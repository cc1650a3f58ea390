/*
 * Lists the values of one filter attribute in one of two styles chosen by isBrand. Brand entries
 * come from setBrandDataList and are drawn as a bordered tile with a logo. Plain attribute values
 * come from setDataList and are drawn as text with a tick mark. Both styles live in the same item
 * layout, and binding shows one and hides the other. A row counts as highlighted when its bean is
 * either selected or temp-selected. A tap repaints the row at once and then hands the listener a
 * name and the row position; the beans' flags are never changed here.
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.AttributeValueChildBean;
import com.mq.kiddo.mall.ui.main.repository.BrandDTOS;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
  *  功能: 属性值子适配器，主要包含 品牌和 非品牌的 样式
  *  包含外界设置的点击返回事件【属性父类值，子类值位置】
  */

public final class AttributeChildAdapter extends RecyclerView.Adapter<AttributeChildAdapter.AttributeValueHolder> {
    private Context context;
    private boolean isBrand;
    // isBrand用于判断是否是 品牌样式
    private ArrayList<AttributeValueChildBean> mutableList;
    /**
     * Brand rows are read only while isBrand is true, and mutableList serves the other mode; each
     * list is created only by its own setter.
     */
    private ArrayList<BrandDTOS> mBranList;
    /**
     * Optional: when it is null, taps still repaint the row and only the callback is skipped.
     */
    private OnClickListener onClickListener;

    /**
     * For brand rows name is the fixed label 品牌, and for other rows it is the bean's attrId;
     * position is the adapter position captured when the row was bound.
     */
    public interface OnClickListener {

        // name:属性父类值 position: 子类值位置
        void onAttributeClick(String name, int position);
    }

    /**
     * Holds the views for both styles from one inflated layout; layoutBrand and layoutNormal are
     * the two roots that binding shows or hides.
     */
    public final class AttributeValueHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private ImageView mIvTick;
        private TextView mTvBrand;
        private ImageView mIvBrand;
        private RelativeLayout layoutNormal;
        private LinearLayout layoutBrand;

        public AttributeValueHolder(View view) {
            super(view);

            // 非品牌
            this.mTvName = view.findViewById(R.id.tv_screen_name);
            this.mIvTick = view.findViewById(R.id.iv_screen_tick);

            // 品牌
            this.mTvBrand = view.findViewById(R.id.tv_brand);
            this.mIvBrand = view.findViewById(R.id.iv_brand);

            this.layoutNormal = view.findViewById(R.id.layout_normal);
            this.layoutBrand = view.findViewById(R.id.layout_brand);
        }

        public final ImageView getMIvBrand() {
            return mIvBrand;
        }

        public final ImageView getMIvTick() {
            return mIvTick;
        }

        public final TextView getMTvBrand() {
            return mTvBrand;
        }

        public final TextView getMTvName() {
            return mTvName;
        }

        public final RelativeLayout getLayoutNormal() {
            return layoutNormal;
        }

        public final LinearLayout getLayoutBrand() {
            return layoutBrand;
        }

        public final void setLayoutBrand(LinearLayout linearLayout) {
            layoutBrand = linearLayout;
        }

        public final void setLayoutNormal(RelativeLayout relativeLayout) {
            layoutNormal = relativeLayout;
        }

        public final void setMIvBrand(ImageView imageView) {
            mIvBrand = imageView;
        }

        public final void setMIvTick(ImageView imageView) {
            mIvTick = imageView;
        }

        public final void setMTvBrand(TextView textView) {
            mTvBrand = textView;
        }

        public final void setMTvName(TextView textView) {
            mTvName = textView;
        }
    }

    public AttributeChildAdapter(Context context, boolean isBrand) {
        this.context = context;
        this.isBrand = isBrand;
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        // The list for the current mode exists only after its setter has run, so setDataList or
        // setBrandDataList must be called for that mode before the RecyclerView asks for a count.
        return this.isBrand ? this.mBranList.size() : this.mutableList.size();
    }

    public final OnClickListener getOnClickListener() {
        return this.onClickListener;
    }

    public final boolean isBrand() {
        return this.isBrand;
    }

    @Override
    public void onBindViewHolder(AttributeValueHolder attributeValueHolder, int i) {
        if (this.isBrand) {

            // 只有 品牌样式
            attributeValueHolder.getLayoutBrand().setVisibility(View.VISIBLE);
            attributeValueHolder.getLayoutNormal().setVisibility(View.GONE);
            attributeValueHolder.getMTvBrand().setText(this.mBranList.get(i).getName());
            // Either flag gives the blue border and neither gives the white one, so temp-selected
            // brands look the same as selected ones.
            if (this.mBranList.get(i).isSelected() || this.mBranList.get(i).isTempSelected()) {
                attributeValueHolder.getLayoutBrand().setBackgroundResource(R.drawable.shape_blue_round_corner_323_1dp);
            } else {
                attributeValueHolder.getLayoutBrand().setBackgroundResource(R.drawable.shape_white_round_corner_2dp);
            }

            // 品牌图标
            GlideImageLoader.displayImage(this.context, this.mBranList.get(i).getPictureUrl(), attributeValueHolder.getMIvBrand());

            // 关键是利用外界提供的事件，其实样式是由 AttributeChildAdapter 管理的
            attributeValueHolder.getLayoutBrand().setOnClickListener(view -> {
                // A tap inverts the highlight as it was bound: a selected or temp-selected brand
                // turns white, and any other brand turns blue. The index i is the one captured at
                // this bind, and a later rebind installs a new handler.
                if (this.mBranList.get(i).isSelected()) {
                    attributeValueHolder.getLayoutBrand().setBackgroundResource(R.drawable.shape_white_round_corner_2dp);
                } else if (this.mBranList.get(i).isTempSelected()) {
                    attributeValueHolder.getLayoutBrand().setBackgroundResource(R.drawable.shape_white_round_corner_2dp);
                } else {
                    attributeValueHolder.getLayoutBrand().setBackgroundResource(R.drawable.shape_blue_round_corner_323_1dp);
                }
                OnClickListener onClickListener = this.onClickListener;
                if (onClickListener != null) {
                    // Brand taps carry this fixed label where attribute taps carry the bean's
                    // attrId.
                    onClickListener.onAttributeClick("品牌", i);
                }
            });
        } else {
            attributeValueHolder.getLayoutBrand().setVisibility(View.GONE);
            attributeValueHolder.getLayoutNormal().setVisibility(View.VISIBLE);

            if (this.mutableList.get(i).isSelected() || this.mutableList.get(i).isTempSelected()) {
                attributeValueHolder.getMTvName().setTextColor(ContextCompat.getColor(this.context, R.color.text_blue_33));
            } else {
                attributeValueHolder.getMTvName().setTextColor(ContextCompat.getColor(this.context, R.color.text_black));
            }
            ImageView mIvTick = attributeValueHolder.getMIvTick();
            // INVISIBLE keeps the tick's space in the layout, unlike GONE.
            int tickVisibility = View.INVISIBLE;
            if (this.mutableList.get(i).isSelected() || this.mutableList.get(i).isTempSelected()) {
                tickVisibility = View.VISIBLE;
            }
            mIvTick.setVisibility(tickVisibility);
            attributeValueHolder.getMTvName().setText(this.mutableList.get(i).getAttrValue());
            // Unlike the brand branch, this repaint depends on which flag is set. Selected plus
            // temp-selected gives black with no tick, selected alone stays blue with the tick,
            // temp-selected alone gives black, and neither gives blue with the tick.
            attributeValueHolder.getLayoutNormal().setOnClickListener(view -> {

                // 如果有点击事件，就必须要管理样式
                if (this.mutableList.get(i).isSelected() || this.mutableList.get(i).isTempSelected()) {
                    if (this.mutableList.get(i).isSelected()) {
                        if (this.mutableList.get(i).isTempSelected()) {
                            attributeValueHolder.getMTvName().setTextColor(ContextCompat.getColor(this.context, R.color.text_black));
                            attributeValueHolder.getMIvTick().setVisibility(View.INVISIBLE);
                        } else {
                            attributeValueHolder.getMTvName().setTextColor(ContextCompat.getColor(this.context, R.color.text_blue_33));
                            attributeValueHolder.getMIvTick().setVisibility(View.VISIBLE);
                        }
                    } else {
                        attributeValueHolder.getMTvName().setTextColor(ContextCompat.getColor(this.context, R.color.text_black));
                        attributeValueHolder.getMIvTick().setVisibility(View.INVISIBLE);
                    }
                } else {
                    attributeValueHolder.getMTvName().setTextColor(ContextCompat.getColor(this.context, R.color.text_blue_33));
                    attributeValueHolder.getMIvTick().setVisibility(View.VISIBLE);
                }
                OnClickListener onClickListener = this.onClickListener;
                if (onClickListener != null) {
                    String attrId = this.mutableList.get(i).getAttrId();
                    onClickListener.onAttributeClick(attrId, i);
                }
            });
        }
    }

    @Override
    public AttributeValueHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // still passed so the layout params of item_screen_child apply.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_screen_child, viewGroup, false);
        return new AttributeValueHolder(inflate);
    }

    /**
     * Only flips the mode, without swapping data or calling notifyDataSetChanged, so the list for
     * the new mode must also be set.
     */
    public final void setBrand(boolean isBrand) {
        this.isBrand = isBrand;
    }

    public final void setBrandDataList(List<BrandDTOS> list) {
        // Copies into a fresh list, so later adds or removes on the caller's list leave the
        // adapter unchanged. The bean objects themselves are shared, and their flags are read
        // again at the next bind.
        this.mBranList = new ArrayList<>();
        this.mBranList.clear();
        this.mBranList.addAll(list);
        notifyDataSetChanged();
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setDataList(List<AttributeValueChildBean> list) {
        // Same copy-then-refresh as setBrandDataList, for the non-brand list.
        this.mutableList = new ArrayList<>();
        this.mutableList.clear();
        this.mutableList.addAll(list);
        notifyDataSetChanged();
    }

    public final void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
