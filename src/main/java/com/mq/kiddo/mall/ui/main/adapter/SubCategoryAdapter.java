/*
 * Binds second-level categories, each row showing a title and a nested three-column grid of its
 * third-level categories backed by DetailCategoryAdapter. Taps in a nested grid are forwarded to
 * OnDetailCategoryClick with the tapped SubCategoryThree and its position. A fresh nested adapter
 * and layout manager are created on every bind.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.repository.CategoryTwo;
import com.mq.kiddo.mall.ui.main.repository.SubCategoryThree;

import java.util.List;

public final class SubCategoryAdapter extends BaseQuickAdapter<CategoryTwo, BaseViewHolder> {
    private final Context context;

    /**
     * Called without a null check when a nested item is tapped, so it must be set before users can
     * tap.
     */
    private OnDetailCategoryClick onDetailCategoryClick;

    public final void setOnDetailCategoryClick(OnDetailCategoryClick onDetailCategoryClick) {
        this.onDetailCategoryClick = onDetailCategoryClick;
    }

    /**
     * A null list skips all setup; a null RecyclerView still builds the nested adapter but
     * attaches nothing.
     */
    private final void initRv(RecyclerView detailRv, List<SubCategoryThree> list) {
        if (list != null) {
            if (detailRv != null) {
                detailRv.setLayoutManager(new GridLayoutManager(context, 3));
            }
            DetailCategoryAdapter detailCategoryAdapter = new DetailCategoryAdapter(context, list);
            if (detailRv != null) {
                detailRv.setAdapter(detailCategoryAdapter);
            }
            detailCategoryAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
                // The nested adapter is built from this same list, so position i maps directly to
                // the tapped entry.
                onDetailCategoryClick.onDetailCategoryClick(list.get(i), i);
            });

        }

    }

    @Override
    public void convert(BaseViewHolder helper, CategoryTwo item) {
        if (helper != null) {
            // A null item or null title shows an empty string rather than leaving the previous
            // row's text.
            String title = "";
            if (item != null && item.getTitle() != null) {
                title = item.getTitle();
            }
            helper.setText(R.id.tvSchedule, title);
        }
        initRv(helper != null ? (RecyclerView) helper.getView(R.id.detailRv) : null, item != null ? item.getSubCategories() : null);
    }

    public SubCategoryAdapter(Context context, List<CategoryTwo> data) {
        super(R.layout.item_sub_category, data);
        this.context = context;
    }
}
