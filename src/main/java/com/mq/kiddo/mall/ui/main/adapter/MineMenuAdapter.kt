/*
 * Shows each menu entry on the mine page as an icon and a name. A tap on the row passes the
 * entry's jumpType and jumpParam to toNextPage, with an empty third argument.
 */
package com.mq.kiddo.mall.ui.main.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.bean.MenuManagerDTO
import com.mq.kiddo.mall.utils.toNextPage

/**
 * 我的页面的菜单
 */
class MineMenuAdapter(data: MutableList<MenuManagerDTO>) :
    BaseQuickAdapter<MenuManagerDTO, BaseViewHolder>(R.layout.item_custom_tools, data) {
    override fun convert(helper: BaseViewHolder, item: MenuManagerDTO) {
        //菜单icon图
        Glide.with(mContext).load(item.menuImg).into(helper.getView<ImageView>(R.id.iv_custom_tool))

        //菜单名称
        helper.getView<TextView>(R.id.tv_custom_tool).text = item.menuName
        // mContext comes from BaseQuickAdapter, and the listener is reset on each bind so a
        // recycled row opens its current entry.
        helper.getView<RelativeLayout>(R.id.rl_custom_tool).setOnClickListener {
            mContext.toNextPage(item.jumpType, item.jumpParam, "")
        }
    }
}
