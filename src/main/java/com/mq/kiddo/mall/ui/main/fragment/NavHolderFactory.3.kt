package com.mq.kiddo.mall.ui.main.fragment

import android.view.View
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.adapter.NavAdapterViewHolder
import com.mq.kiddo.mall.ui.main.bean.SubData
import transformers.holder.BaseViewHolder
import transformers.holder.HolderFactory

/**
 * Pairs layout item_nav_list with NavAdapterViewHolder for SubData items.
 */
class NavHolderFactory : HolderFactory<SubData> {
    override fun createHolder(view: View): BaseViewHolder<SubData> {
        return NavAdapterViewHolder(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_nav_list
    }

}
