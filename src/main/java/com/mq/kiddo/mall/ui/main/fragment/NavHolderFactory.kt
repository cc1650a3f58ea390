/*
 * Gives the TransformersLayout navigation grid its item layout and creates a NavAdapterViewHolder
 * for each SubData item view.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.view.View
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.adapter.NavAdapterViewHolder
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.zaaach.transformerslayout.holder.TransHolderCreator
import com.zaaach.transformerslayout.holder.TransformersHolder

class NavHolderFactory : TransHolderCreator<SubData> {

    override fun getLayoutId(): Int {
        return R.layout.item_nav_list
    }

    override fun createHolder(itemView: View?): TransformersHolder<SubData> {
        // The view is asserted non-null, so a null itemView throws NullPointerException here.
        return NavAdapterViewHolder(itemView!!)
    }
}
