/*
 * Supplies the item layout and view holder that a TransformersLayout navigation grid uses to
 * render SubData entries.
 */
package com.mq.kiddo.mall.ui.main.activity

import android.view.View
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.adapter.NavAdapterViewHolder
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.zaaach.transformerslayout.holder.TransHolderCreator
import com.zaaach.transformerslayout.holder.TransformersHolder

class NavHolderFactory(): TransHolderCreator<SubData> {
    override fun getLayoutId(): Int {
        return R.layout.item_nav_list
    }

    override fun createHolder(view: View?): TransformersHolder<SubData> {
        // The view is force-unwrapped, so a null view throws here.
        return NavAdapterViewHolder(view!!)
    }
}
