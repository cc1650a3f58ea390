/*
 * Binds first-level categories to rows that show a title and a picture, and marks the row whose
 * adapter position equals currentSelectPos as selected. The selected row sets the selected state
 * on its title and loads its image through the overload that also takes "#323CB0" and 1. Every
 * other row uses the plain overload. Both overloads receive 5.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.repository.NewCategory;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public final class CategoryFirstAdapter extends BaseQuickAdapter<NewCategory, BaseViewHolder> {
    private final Context context;
    private int currentSelectPos = 0;

    public CategoryFirstAdapter(Context context, List<NewCategory> data) {
        super(R.layout.item_category_first, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, NewCategory item) {
        TextView tv = helper.getView(R.id.tv_category_one);
        tv.setSelected(currentSelectPos == helper.getBindingAdapterPosition());

        helper.setText(R.id.tv_category_one, item.getTitle());

        ImageView ivCategory = helper.getView(R.id.iv_first);
        if (currentSelectPos == helper.getBindingAdapterPosition()) {
            GlideImageLoader.loadImage(
                    this.context,
                    item.getPictureUrl(),
                    ivCategory, 5, "#323CB0", 1
            );
        } else {
            GlideImageLoader.loadImage(
                    this.context,
                    item.getPictureUrl(),
                    ivCategory, 5
            );
        }
    }

    public final int getCurrentSelectPos() {
        return currentSelectPos;
    }

    /**
     * Only stores the index and redraws nothing, so the caller must refresh the adapter before the
     * old and new rows change look.
     */
    public final void setCurrentSelectPos(int currentSelectPos) {
        this.currentSelectPos = currentSelectPos;
    }
}
