/*
 * Binds each package entry to a row showing the cover, name, amount and chosen spec. Taps are
 * reported through one optional listener: tapping the spec text asks for a spec choice with the
 * row's position, and tapping the image asks for the goods detail. Entries without goods return
 * early, leaving the row's views as they were.
 */
package com.mq.kiddo.mall.ui.component.adapter

import android.net.Uri
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.component.bean.UpgradePkgEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.utils.GlideImageLoader

/**
 * 升级礼包弹窗：礼包内商品及所选规格
 */
class UpgradePkgDialogAdapter(data: MutableList<UpgradePkgEntity>) :
    BaseQuickAdapter<UpgradePkgEntity, BaseViewHolder>(R.layout.item_upgrade_pkg_dialog, data) {

    /**
     * Null until set, so taps before then do nothing.
     */
    private var onSkuClickListener: OnSkuClickListener? = null

    fun setOnSkuClickListener(listener: OnSkuClickListener) {
        onSkuClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: UpgradePkgEntity) {
        val goods = item.goods ?: return
        val path = goods.coverResourceDTO?.path
        // A null or empty cover path clears the image, so a recycled row does not show another
        // entry's cover.
        if (!path.isNullOrEmpty()) {
            helper.getView<SimpleDraweeView>(R.id.iv_good_img).setImageURI(Uri.parse(GlideImageLoader.getWebpUrl(path)))
        } else {
            helper.getView<SimpleDraweeView>(R.id.iv_good_img).setImageURI(null as Uri?)
        }
        helper.getView<TextView>(R.id.tv_good_name).text = goods.itemName
        // A null amount shows as x1; for example, amount 3 shows x3.
        helper.getView<TextView>(R.id.tv_good_num).text = "x" + (item.amount ?: 1)
        // 已选规格，未选时提示选择
        helper.getView<TextView>(R.id.tv_sku).text = item.selectedSkuItem?.specificationDTOS
            ?.joinToString(" ") { it.specificationValue } ?: "请选择规格"
        // helper.adapterPosition is read when the row is tapped, not when it is bound, so the
        // position reported follows the row's current place in the list.
        helper.getView<TextView>(R.id.tv_sku).setOnClickListener {
            onSkuClickListener?.onSkuClick(item, helper.adapterPosition)
        }
        helper.getView<SimpleDraweeView>(R.id.iv_good_img).setOnClickListener {
            onSkuClickListener?.onGoodsDetailClick(goods)
        }
    }

    interface OnSkuClickListener {
        fun onSkuClick(item: UpgradePkgEntity, position: Int)
        fun onGoodsDetailClick(goods: GoodsEntity)
    }
}
