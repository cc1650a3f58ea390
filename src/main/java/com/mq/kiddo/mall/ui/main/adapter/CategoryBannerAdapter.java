/*
 * Feeds category banner pages to a youth banner view: each page inflates its layout into a
 * CategoryBannerHolder, and Glide loads the bean's picture URL into the holder's image, showing a
 * placeholder until the image arrives. The base adapter owns the item list, and updateData swaps
 * its contents in place.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.repository.NewCategoryBannerBean;
import com.youth.banner.adapter.BannerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

public class CategoryBannerAdapter extends BannerAdapter<NewCategoryBannerBean, CategoryBannerHolder> {

    private Context mContext;

    public CategoryBannerAdapter(Context context, List<NewCategoryBannerBean> datas) {
        super(datas);
        this.mContext = context;
    }

    /**
     * Refills the base adapter's own list instead of replacing it, then redraws every page; an
     * empty list leaves the banner with no pages.
     */
    public void updateData(List<NewCategoryBannerBean> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public CategoryBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_banner_category, parent, false);
        return new CategoryBannerHolder(inflate);
    }

    @Override
    public void onBindView(CategoryBannerHolder holder, NewCategoryBannerBean data, int position, int size) {
        Glide.with(mContext)
                .load(data.getPictureUrl())
                .placeholder(R.drawable.ic_category_banner_place)
                .into(holder.ivSrc);
    }
}
