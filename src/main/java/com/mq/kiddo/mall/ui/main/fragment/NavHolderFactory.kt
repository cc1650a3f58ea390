package com.mq.kiddo.mall.ui.main.fragment

import android.view.View
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.adapter.NavAdapterViewHolder
import com.mq.kiddo.mall.ui.main.bean.SubData
import transformers.holder.BaseViewHolder
import transformers.holder.HolderFactory

/**
 * Builds nav list holders from item_nav_list; a null itemView makes createHolder throw.
 */
class NavHolderFactory : HolderFactory<SubData> {

    override fun getLayoutId(): Int {
        return R.layout.item_nav_list
    }

    override fun createHolder(itemView: View?): BaseViewHolder<SubData> {
        return NavAdapterViewHolder(itemView!!)
    }
}
