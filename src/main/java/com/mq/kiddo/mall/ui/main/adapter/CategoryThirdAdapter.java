/*
 * Binds third-level category titles. The row whose adapter position equals currentSelectPos is
 * shown selected and bold, and every other row is shown unselected in the default typeface.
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

public final class CategoryThirdAdapter extends BaseQuickAdapter<NewCategory, BaseViewHolder> {
    private final Context context;
    private int currentSelectPos = 0;

    public CategoryThirdAdapter(Context context, List<NewCategory> data) {
        super(R.layout.item_category_third, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, NewCategory item) {
        TextView tv = helper.getView(R.id.tv_category_one);
        // The selected state and the typeface are both reset on each bind, so a recycled row never
        // keeps the bold style of another row.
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
     * Only records the index. Rows pick up the new selection when they are next bound, for example
     * after notifyDataSetChanged.
     */
    public final void setCurrentSelectPos(int currentSelectPos) {
        this.currentSelectPos = currentSelectPos;
    }
}
