package com.mq.kiddo.mall.ui.main.activity

import android.view.View
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.adapter.NavAdapterViewHolder
import com.mq.kiddo.mall.ui.main.bean.SubData
import transformers.holder.BaseViewHolder
import transformers.holder.HolderFactory

class NavHolderFactory(): HolderFactory<SubData> {
    override fun getLayoutId(): Int {
        return R.layout.item_nav_list
    }

    override fun createHolder(view: View?): BaseViewHolder<SubData> {
        // The view must be non-null; the !! throws otherwise.
        return NavAdapterViewHolder(view!!)
    }
}
