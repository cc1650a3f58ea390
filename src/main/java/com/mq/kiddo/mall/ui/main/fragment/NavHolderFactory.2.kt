package com.mq.kiddo.mall.ui.main.fragment

import android.view.View
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.adapter.NavAdapterViewHolder
import com.mq.kiddo.mall.ui.main.bean.SubData
import transformers.holder.BaseViewHolder
import transformers.holder.HolderFactory

class NavHolderFactory : HolderFactory<SubData> {
    override fun getLayoutId(): Int = R.layout.item_nav_list
    /**
     * view must be non-null. Each row uses item_nav_list and binds through NavAdapterViewHolder.
     */
    override fun createHolder(view: View?): BaseViewHolder<SubData> =
        NavAdapterViewHolder(view!!)
}
