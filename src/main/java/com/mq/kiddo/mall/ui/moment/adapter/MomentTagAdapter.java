/*
 * Shows circle and topic tags in item_moment_tag rows, choosing each row's look from the item's
 * type. A tap on a tag goes to the listener method that matches its type. Type 0 is handled as a
 * circle and type 1 as a topic, and the click handler checks the type again at tap time.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.moment.entity.MomentTag;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import java.util.List;

public final class MomentTagAdapter extends BaseQuickAdapter<MomentTag, BaseViewHolder> {
    public MomentTagAdapter(List<MomentTag> data) {
        super(R.layout.item_moment_tag, data);
    }

    /**
     * Optional; taps are dropped while it is null.
     */
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        void onCircleClick(MomentTag item);

        void onTopicClick(MomentTag item);
    }

    @Override
    public void convert(BaseViewHolder holder, MomentTag item) {
        if (item.getType() == 0) { //圈子
            // A circle with an icon loads it as a round image on a transparent background. A
            // circle without an icon uses the same iv_tag and iv_symbol visibility and the same
            // rounded background as a topic.
            if (!TextUtils.isEmpty(item.getIcon())) {
                GlideImageLoader.displayCircleImg(mContext, GlideImageLoader.getWebpUrl(item.getIcon()), (ImageView) holder.getView(R.id.iv_tag));
                holder.setGone(R.id.iv_tag, true);
                holder.setGone(R.id.iv_symbol, false);
                ((LinearLayout) holder.getView(R.id.layout_tag)).setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            } else {
                holder.setGone(R.id.iv_tag, false);
                holder.setGone(R.id.iv_symbol, true);
                ((LinearLayout) holder.getView(R.id.layout_tag)).setBackgroundResource(R.drawable.shape_round_corner_fa);
            }
        } else if (item.getType() == 1) { //话题
            holder.setGone(R.id.iv_tag, false);
            holder.setGone(R.id.iv_symbol, true);
            ((LinearLayout) holder.getView(R.id.layout_tag)).setBackgroundResource(R.drawable.shape_round_corner_fa);
        }
        // Items whose type is neither 0 nor 1 only get their name set here, and their taps reach
        // neither listener method.
        holder.setText(R.id.tv_tag, item.getName());
        ((LinearLayout) holder.getView(R.id.layout_tag)).setOnClickListener(v -> {
            if (item.getType() == 0) {
                if (onTagClickListener != null) {
                    onTagClickListener.onCircleClick(item);
                }
            } else if (item.getType() == 1) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTopicClick(item);
                }
            }
        });
    }

    public final OnTagClickListener getOnTagClickListener() {
        return onTagClickListener;
    }

    public final void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }
}
