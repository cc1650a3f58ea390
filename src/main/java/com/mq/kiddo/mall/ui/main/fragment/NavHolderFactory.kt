package com.mq.kiddo.mall.ui.main.fragment

import android.view.View
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.adapter.NavAdapterViewHolder
import com.mq.kiddo.mall.ui.main.bean.SubData
import transformers.holder.a
import transformers.holder.b

/**
 * Builds nav list holders from item_nav_list; a null itemView makes createHolder throw.
 */
class NavHolderFactory : b<SubData> {

    override fun getLayoutId(): Int {
        return R.layout.item_nav_list
    }

    override fun createHolder(itemView: View?): a<SubData> {
        return NavAdapterViewHolder(itemView!!)
    }
}
