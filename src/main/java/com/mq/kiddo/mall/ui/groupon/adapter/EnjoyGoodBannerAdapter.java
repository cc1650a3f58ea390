/*
 * Binds banner entries to the youth Banner widget: each page inflates a category banner item view,
 * and Glide loads the entry's picture URL into its image, showing a placeholder drawable until the
 * image arrives.
 */
package com.mq.kiddo.mall.ui.groupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.adapter.CategoryBannerHolder;
import com.mq.kiddo.mall.ui.main.repository.NewCategoryBannerBean;
import com.youth.banner.adapter.BannerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

public class EnjoyGoodBannerAdapter extends BannerAdapter<NewCategoryBannerBean, CategoryBannerHolder> {

    private Context mContext;

    public EnjoyGoodBannerAdapter(Context mContext, List<NewCategoryBannerBean> datas) {
        super(datas);
        this.mContext = mContext;
    }

    @Override
    public void onBindView(CategoryBannerHolder holder, NewCategoryBannerBean data, int position, int size) {
        // Uses the Context given at construction rather than the holder's, so Glide ties the
        // request to that Context's lifecycle.
        Glide.with(mContext).load(data.getPictureUrl()).placeholder(R.drawable.ic_category_banner_place).into(holder.ivSrc);
    }

    @Override
    public CategoryBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new CategoryBannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_banner_category, parent, false));
    }

    /**
     * Replaces the base class's list in place and redraws every page; an empty list leaves the
     * banner with no pages.
     */
    public void updateData(List<NewCategoryBannerBean> datas) {
        this.mDatas.clear();
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }
}
