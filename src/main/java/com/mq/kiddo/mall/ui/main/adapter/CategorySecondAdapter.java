/*
 * Binds second-level category titles. The row at currentSelectPos gets the selected state and a
 * bold typeface, and every other row gets the default typeface.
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

public final class CategorySecondAdapter extends BaseQuickAdapter<NewCategory, BaseViewHolder> {
    private final Context context;
    private int currentSelectPos = 0;

    public CategorySecondAdapter(Context context, List<NewCategory> data) {
        super(R.layout.item_category_second, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, NewCategory item) {
        TextView tv = helper.getView(R.id.tv_category_one);
        // Both the selected state and the typeface are set on every bind, because a recycled view
        // may still carry the style of a previously selected row.
        tv.setSelected(currentSelectPos == helper.getBindingAdapterPosition());

        helper.setText(R.id.tv_category_one, item.getTitle());
        helper.setTypeface(R.id.tv_category_one,
                currentSelectPos == helper.getBindingAdapterPosition()
                        ? Typeface.DEFAULT_BOLD
                        : Typeface.DEFAULT
        );
    }

    public final int getCurrentSelectPos() {
        return currentSelectPos;
    }

    /**
     * Stores the index without redrawing; the old and new rows change look only after the adapter
     * is notified.
     */
    public final void setCurrentSelectPos(int currentSelectPos) {
        this.currentSelectPos = currentSelectPos;
    }
}
