/*
 * Binds each goods item of a package to a row, showing the cover through its webp URL and the item
 * name.
 */
package com.mq.kiddo.mall.ui.component.adapter

import android.net.Uri
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean
import com.mq.kiddo.mall.utils.GlideImageLoader

/**
 * 礼包内商品（横向列表）
 */
class PackageItemAdapter(data: MutableList<UpgradePackageBean.UpPackageItemDTO>) :
    BaseQuickAdapter<UpgradePackageBean.UpPackageItemDTO, BaseViewHolder>(R.layout.item_package_good, data) {

    override fun convert(helper: BaseViewHolder, item: UpgradePackageBean.UpPackageItemDTO) {
        val path = item.itemDTO.coverResourceDTO?.path
        // A null or empty path sets a null URI, so a recycled row does not keep the previous
        // item's image.
        if (!path.isNullOrEmpty()) {
            helper.getView<SimpleDraweeView>(R.id.iv_good_img).setImageURI(Uri.parse(GlideImageLoader.getWebpUrl(path)))
        } else {
            helper.getView<SimpleDraweeView>(R.id.iv_good_img).setImageURI(null as Uri?)
        }
        helper.getView<TextView>(R.id.tv_good_name).text = item.itemDTO.itemName
    }
}
