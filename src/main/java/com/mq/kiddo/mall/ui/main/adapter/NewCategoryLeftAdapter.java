/*
 * Binds each category title into a list row and marks the row whose adapter position equals the
 * stored selected index. That row's text view is set selected and bold, and every other row gets
 * the normal typeface. The index is only read while a row is bound, so after changing it a caller
 * has to trigger a rebind before the rows show the new selection.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.repository.NewCategory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 类目 左 adapter
 **/
public final class NewCategoryLeftAdapter extends BaseQuickAdapter<NewCategory, BaseViewHolder> {


    /**
     * Defaults to 0, so the first row shows as selected until a caller sets another index.
     */
    private int currentSelectPos;

    private final Context context;

    public NewCategoryLeftAdapter(Context context, List<NewCategory> data) {
        super(R.layout.item_category_sort_left, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, NewCategory item) {

        ((TextView) holder.getView(R.id.tv_category_one)).setSelected(currentSelectPos == holder.getBindingAdapterPosition());
        holder.setText(R.id.tv_category_one, item.getTitle());
        holder.setTypeface(R.id.tv_category_one, currentSelectPos == holder.getBindingAdapterPosition() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public final int getCurrentSelectPos() {
        return currentSelectPos;
    }

    public final void setCurrentSelectPos(int currentSelectPos) {
        this.currentSelectPos = currentSelectPos;
    }


}
